/*
 * Presents parallel arrays of keys and Ref columns as a table: keys[i] names arrays[i], and one
 * row is read by building a fresh JavartDictionary from element index of each column. Key lookup
 * ignores case and returns the first match. The byte and description methods give empty results,
 * and setting from bytes does nothing.
 */
package com.ibm.javart.v6;

public class ArrayDictionary extends ContentImpl {
  private App app;
  private String name;
  /**
   * Column for the key at the same index in keys.
   */
  private Ref[] arrays;
  private String[] keys;
  private Container container;

  public ArrayDictionary(App app, String name, String[] keys, Ref[] arrays, Container container) {
    this.app = app;
    this.name = name;
    this.keys = keys;
    this.arrays = arrays;
    this.container = container;

    if (container != null)
      container.addContent(this);
  }

  public JavartDictionary slice(int index) throws JavartException {
  	// Each call builds a new dictionary, named for example "name.slice[ 2 ]" for index 2; null
  	// keys give an empty one.
  	JavartDictionary d = new JavartDictionary(app, name + ".slice[ " + index + " ]", 0, false, null);
    int numItems = keys == null ? 0 : keys.length;

    for (int i = 0; i < numItems; i++)
      d.insert(keys[i], arrays[i].getAt(index));

    return d;
  }

  public Content getAt(int index) throws JavartException {
    return slice(index);
  }

  public Object getContent() {
    return this;
  }

  public String getName() {
    return name;
  }

  public App getApp() {
    return app;
  }

  public void setApp(App newApp) {
    // Same app means nothing to propagate to the columns.
    if (app == newApp)
      return;

    app = newApp;

    for (int i = 0; i < arrays.length; i++)
      arrays[i].setApp(app);
  }

  public String[] getKeyValues() {
    return keys;
  }

  public int getNumRows() {
    // Counts keys, not elements in the columns.
    return keys.length;
  }

  public boolean isa(String type) {
    return type.equals("arraydictionary");
  }

  public String getAttributes() {
    return "arraydictionary";
  }

  public Container getContainer() {
    return container;
  }

  public void copy(ArrayDictionary source) {
    // Array clones are shallow, so the Ref columns are shared with the source, not duplicated.
    keys = source.keys.clone();
    arrays = source.arrays.clone();
  }

  public Content copy(Container container) throws JavartException {
    // Columns are copied without a container, and the keys array is shared with the new
    // dictionary.
    Ref[] newArrays = new Ref[arrays.length];
    for (int i = 0; i < arrays.length; i++)
      newArrays[i] = (Ref)arrays[i].copy(null);

    return new ArrayDictionary(app, name, keys, newArrays, container);
  }

  public Ref getRef(String key) {
    int numItems = keys == null ? 0 : keys.length;
    Ref ref = null;

    // The loop stops at the first key equal ignoring case; no match returns null.
    for (int i = 0; ref == null && i < numItems; i++) {
      if (keys[i].equalsIgnoreCase(key))
        ref = arrays[i];
    }

    return ref;
  }

  public byte[] getBytes(int byteOrder) {
    return new byte[0];
  }

  public byte[] getBytes(int byteOrder, String enc) {
    return new byte[0];
  }

  public void setFromBytes(byte[] bytes, int byteOrder, String encoding) {
  }

  public void setFromBytes(byte[] bytes, int byteOrder) {
  }

  public byte[] getDescription(int byteOrder) throws Exception {
    return new byte[0];
  }

  public boolean invalidOnCall() {
    return true;
  }

}
