/*
 * Moves image properties between a BIRT image instance and EGL values. Text properties are read
 * through Java2Egl strings and written from the raw EGL string value. The image bytes pass through
 * an EGL blob.
 */
package egl.report.birt;

import com.ibm.javart.BlobItem;
import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.Java2Egl;
import com.ibm.javart.ref.BlobRef;
import com.ibm.javart.resources.Program;

import java.io.IOException;

import org.eclipse.birt.report.engine.api.script.instance.IImageInstance;

public class EzeImageInstance extends EzeReportItemInstance {

	private static final long serialVersionUID = 70L;
	
	private IImageInstance image;
	
	/** Creates a new instance of EzeImageInstance */
	public EzeImageInstance (String qualifiedName, Container uParent) {
		super(qualifiedName, uParent);
	}

	public EzeImageInstance (Program program, IImageInstance image) {
		super(program, image);
		this.image = image;
	}

	public StringValue getAltText() throws JavartException {
		return Java2Egl.dim0string(getProgram(), image.getAltText());
	}

	public void setAltText(StringValue altText) {
		image.setAltText(altText.getValue());
	}

	/**
	 * The URI can only be read here.
	 */
	public StringValue getURI() throws JavartException {
		return Java2Egl.dim0string(getProgram(), image.getURI());
	}
	
	public StringValue getURL() throws JavartException {
		return Java2Egl.dim0string(getProgram(), image.getURL());
	}
	
	public void setURL(StringValue URL) {
		image.setURL(URL.getValue());
	}

	public StringValue getImageName() throws JavartException {
		return Java2Egl.dim0string(getProgram(), image.getImageName());
	}
	
	public void setImageName(StringValue imageName) {
		image.setImageName(imageName.getValue());
	}

	public StringValue getMimeType() throws JavartException {
		return Java2Egl.dim0string(getProgram(), image.getMimeType());
	}
	
	public void setMimeType(StringValue mimeType) {
		image.setMimeType(mimeType.getValue());
	}

	public StringValue getFile() throws JavartException {
		return Java2Egl.dim0string(getProgram(), image.getFile());
	}

	public void setFile(StringValue fileName) {
		image.setFile(fileName.getValue());
	}

	/**
	 * Builds a new blob item on each call and fills it from the image's byte data through Assign.
	 */
	public BlobRef getData() throws JavartException {
		BlobRef binaryData = new BlobRef("blobData", new BlobItem("blobData", -1, "W;"));
		Assign.run(getProgram(), binaryData.value(), image.getData());
		return binaryData;
	}
	
	/**
	 * Takes the bytes out of the EGL blob. Any IOException from reading them propagates to the
	 * caller.
	 */
	public void setData(BlobRef data) throws IOException {
		image.setData(data.value().getValue().getBytes());
	}

	public String signature() {
		return "Tegl/report/birt/ImageInstance;";
	}	
	
}
