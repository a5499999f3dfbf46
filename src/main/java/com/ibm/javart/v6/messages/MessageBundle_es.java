/*
 * Supplies the Spanish text for runtime message keys through the standard
 * java.util.ListResourceBundle mechanism, and the _es suffix on the class name is what lets
 * ResourceBundle.getBundle pick it for a Spanish locale. The messages are kept in eight static
 * tables of {key, text} rows. getContents joins them into one array, and the base class builds its
 * lookup from that array. The order of the tables and the order of rows within each table decide
 * which text a repeated key ends up with. Each text carries {0}, {1} and similar placeholders for
 * arguments that the caller formats in.
 */
package com.ibm.javart.v6.messages;

import java.util.ListResourceBundle;

/**
 * Spanish messages for the Java runtime.
 */
public class MessageBundle_es extends ListResourceBundle {

	/**
	 * Holds the first slice, which covers general runtime errors: value overflow, missing message
	 * text, internal errors, program loading and calls, parameter counts and types, subscripts,
	 * and HEX, NUM and number conversion. Each row is a two-element array with a String key and a
	 * String text. Keys ending in I, such as VGJ0004I and VGJ0005I, are informational, and the
	 * other keys end in E. The array ends with a trailing comma before the closing brace. Java
	 * accepts that and adds no row, so the row count that getContents sums equals the number of
	 * entries listed.
	 */
	static final Object[][] contents = {
			{
					"VGJ0001E",
					"Desbordamiento del valor m\u00e1ximo de {0}." },
			{
					"VGJ0002E",
					"Se ha producido el error {0}. No se ha podido encontrar el texto del mensaje para este error en el archivo de mensajes {1}. Puede que el archivo de mensajes est\u00e9 da\u00f1ado o tenga una versi\u00f3n anterior de EGL." },
			{
					"VGJ0003E",
					"Se ha producido un error interno en la ubicaci\u00f3n {1}." },
			{ "VGJ0004I",
					"El error se ha producido en {0}, funci\u00f3n {1}." },
			{ "VGJ0005I", "El error se ha producido en {0}." },
			{
					"VGJ0006E",
					"Se ha producido un error durante una operaci\u00f3n de E/S. {0}" },

			{
					"VGJ0050E",
					"Se ha producido una excepci\u00f3n al cargar el programa {0}. Excepci\u00f3n: {1} Mensaje: {2}" },
			{
					"VGJ0055E",
					"Se ha producido un error en una llamada al programa {0}. El c\u00f3digo de error es {1} ({2})." },
			{
					"VGJ0056E",
					"El programa {0} al que se ha llamado esperaba {1} par\u00e1metros, pero se le han pasado {2}." },
			{
					"VGJ0057E",
					"Se ha producido una excepci\u00f3n al pasar par\u00e1metros al programa llamado {0}. Excepci\u00f3n: {1} Mensaje: {2}" },
			{
					"VGJ0058E",
					"No ha podido cargarse el archivo de propiedades {0}." },

			{
					"VGJ0060E",
					"StartTransaction a la clase {0} ha fallado. La excepci\u00f3n es {1}." },

			{
					"VGJ0062E",
					"El tipo de uno o varios de los par\u00e1metros pasados al programa MQ {0} no es correcto. {1}" },
			{
					"VGJ0064E",
					"El programa {0} esperaba el formulario de texto {1}, pero se le ha suministrado el formulario de texto {2} en una sentencia show." },

			{
					"VGJ0100E",
					"Los datos de {0} no est\u00e1n el formato {1}. Puede que otro elemento haya grabado sobre el elemento especificado." },
			{
					"VGJ0104E",
					"{0} no es un \u00edndice v\u00e1lido para el sub\u00edndice {1} de {2}." },
			{
					"VGJ0105E",
					"{0} no es un \u00edndice v\u00e1lido para {1}." },
			{
					"VGJ0106E",
					"Desbordamiento de usuario durante la asignaci\u00f3n de {0} a {1}." },
			{
					"VGJ0108E",
					"Se ha asignado al elemento HEX {0} el valor no hexadecimal {1}." },
			{
					"VGJ0109E",
					"Se ha asignado al elemento HEX {0} un valor no hexadecimal de {1}: {2}." },
			{
					"VGJ0110E",
					"Se ha comparado el elemento HEX {0} con un valor no hexadecimal: {1}." },
			{
					"VGJ0111E",
					"El elemento HEX {0} se ha comparado con un valor no hexadecimal de {1}: {2}." },
			{
					"VGJ0112E",
					"Se ha asignado al elemento NUM {0} un valor no num\u00e9rico: {1}." },
			{
					"VGJ0113E",
					"Se ha asignado al elemento NUM {0} un valor no num\u00e9rico de {1}: {2}." },
			{
					"VGJ0114E",
					"El valor del elemento {0} ({1}) no es v\u00e1lido como sub\u00edndice." },
			{
					"VGJ0115E",
					"No es posible asignar una serie a {0}. La serie es {1}. Es un error interno." },
			{
					"VGJ0116E",
					"No es posible asignar un n\u00famero a {0}. El n\u00famero es {1}. Es un error interno." },
			{
					"VGJ0117E",
					"{0} no puede convertirse al tipo long." },
			{
					"VGJ0118E",
					"{0} no puede convertirse a BigNumber. Es un error interno." },
			{
					"VGJ0119E",
					"{0} no es un n\u00famero v\u00e1lido." }, };
	/**
	 * Holds the second slice, which covers array functions, math and string function failures,
	 * table file loading, message tables, program calls, commit and rollback, I/O, input
	 * validation and gateway messages. The error codes 8, 12, 16, 20 and 24 are written directly
	 * into the math and string texts, not passed as placeholders, so callers cannot change them.
	 * VGJ0141E is built from two literals joined with +, which the compiler folds into one
	 * constant with a single space before the size text. VGJ0055E and VGJ0416E have identical text
	 * under different keys, so each key still resolves separately.
	 */
	static final Object[][] contents2 = {
			{
					"VGJ0140E",
					"La funci\u00f3n de matriz {0} ha fallado debido a que se ha intentado expandir la matriz {1} m\u00e1s all\u00e1 de su tama\u00f1o m\u00e1ximo." },
			{
					"VGJ0141E",
					"{0} no es un \u00edndice v\u00e1lido para la matriz {1}. " +
					"Tama\u00f1o actual: {2}. Tama\u00f1o m\u00e1ximo: {3}" },
			{
					"VGJ0142E",
					"El valor maxSize de la matriz {0} no puede cambiarse. Se esperaba {1} y se ha obtenido {2}." },
			{
					"VGJ0143E",
					"{0} no es un tama\u00f1o v\u00e1lido para la matriz {1}." },
			{
					"VGJ0160E",
					"La funci\u00f3n matem\u00e1tica {0} ha fallado con el c\u00f3digo de error 8 (error de dominio). Un argumento de la funci\u00f3n no es v\u00e1lido." },
			{
					"VGJ0161E",
					"La funci\u00f3n matem\u00e1tica {0} ha fallado con el c\u00f3digo de error 8 (error de dominio). El argumento debe estar comprendido entre -1 y 1." },
			{
					"VGJ0162E",
					"La funci\u00f3n matem\u00e1tica atan2 ha fallado con el c\u00f3digo de error 8 (error de dominio). Los dos argumentos no pueden ser cero." },
			{
					"VGJ0163E",
					"La funci\u00f3n matem\u00e1tica {0} ha fallado con el c\u00f3digo de error 8 (error de dominio). El segundo argumento no puede ser cero." },
			{
					"VGJ0164E",
					"La funci\u00f3n matem\u00e1tica {0} ha fallado con el c\u00f3digo de error 8 (error de dominio). El argumento debe ser superior a cero." },
			{
					"VGJ0165E",
					"La funci\u00f3n matem\u00e1tica pow ha fallado con el c\u00f3digo de error 8 (error de dominio). Si el primer argumento es cero, el segundo debe ser superior a cero." },
			{
					"VGJ0166E",
					"La funci\u00f3n matem\u00e1tica pow ha fallado con el c\u00f3digo de error 8 (error de dominio). Si el primer argumento es inferior a cero, el segundo debe ser un entero." },
			{
					"VGJ0167E",
					"La funci\u00f3n matem\u00e1tica sqrt ha fallado con el c\u00f3digo de error 8 (error de dominio). El argumento debe ser superior o igual a cero." },
			{
					"VGJ0168E",
					"La funci\u00f3n matem\u00e1tica {0} ha fallado con el c\u00f3digo de error 12 (error de rango)." },
			{
					"VGJ0200E",
					"La funci\u00f3n de serie {0} ha fallado con el c\u00f3digo de error 8. El \u00edndice debe estar comprendido entre 1 y la longitud de la serie." },
			{
					"VGJ0201E",
					"La funci\u00f3n de serie {0} ha fallado con el c\u00f3digo de error 12. La longitud debe ser superior a cero." },
			{
					"VGJ0202E",
					"La funci\u00f3n de serie setNullTerminator ha fallado con el c\u00f3digo de error 16. El \u00faltimo byte de la serie de destino debe ser un espacio en blanco o un car\u00e1cter nulo." },
			{
					"VGJ0203E",
					"La funci\u00f3n de serie {0} ha fallado con el c\u00f3digo de error 20. El \u00edndice de una subserie DBCHAR o UNICODE debe ser impar para que el \u00edndice identifique el primer byte de un car\u00e1cter." },
			{
					"VGJ0204E",
					"La funci\u00f3n de serie {0} ha fallado con el c\u00f3digo de error 24. La longitud de una subserie DBCHAR o UNICODE debe ser par a fin de hacer referencia a un n\u00famero completo de caracteres." },
			{
					"VGJ0215E",
					"Se ha pasado {0} a la serie no num\u00e9rica {1}. Todos los caracteres de la parte de la serie definida por el argumento de longitud deben ser num\u00e9ricos." },
			{
					"VGJ0216E",
					"{0} no es una m\u00e1scara de fecha v\u00e1lida para {1}." },
			{
					"VGJ0217E",
					"se ha producido un error en la funci\u00f3n de conversi\u00f3n con el argumento {0}: {1}" },
			{
					"VGJ0250E",
					"No se ha podido recuperar el elemento {0} del componente que lo contiene {1}. Se ha producido un error interno." },
			{
					"VGJ0300E",
					"No ha podido cargarse el archivo de tabla para la tabla {0}. No se ha podido encontrar un archivo denominado {1} o {2}. No se ha podido encontrar ninguno de los archivos indicados en ninguna de las ubicaciones de recursos." },
			{
					"VGJ0301E",
					"No se ha podido cargar el archivo de tabla {0} para la tabla {1}, ya que se ha devuelto un n\u00famero de bytes incorrecto durante la operaci\u00f3n de lectura en la cabecera de la tabla. El archivo de tabla est\u00e1 da\u00f1ado. Vuelva a generar la tabla." },
			{
					"VGJ0302E",
					"No se ha podido cargar el archivo de tabla {0} para la tabla {1} debido a que se ha encontrado un n\u00famero m\u00e1gico imprevisto durante la inspecci\u00f3n de la cabecera de la tabla. El archivo de tabla est\u00e1 da\u00f1ado. Vuelva a generar la tabla." },
			{
					"VGJ0303E",
					"No se ha podido cargar el archivo de tabla {0} para la tabla {1} debido a que se ha producido un error de E/S interno durante una operaci\u00f3n de lectura o cierre. El archivo de tabla est\u00e1 da\u00f1ado. Vuelva a generar la tabla." },
			{
					"VGJ0304E",
					"No se ha podido cargar el archivo de tabla {0} para la tabla {1} debido a que se ha devuelto un n\u00famero de bytes incorrecto durante la operaci\u00f3n de lectura en los datos de la tabla. El archivo de tabla est\u00e1 da\u00f1ado. Si la definici\u00f3n de columna no se ha modificado, vuelva a generar la tabla." },
			{
					"VGJ0305E",
					"No ha podido cargarse el archivo de tabla {0} para la tabla {1}. Los datos encontrados en el archivo de tabla para el elemento {2} no tienen el formato correcto. El error de formato de datos correspondiente es: {3}. El archivo de tabla est\u00e1 da\u00f1ado. Si la definici\u00f3n de columna no se ha modificado, vuelva a generar la tabla." },
			{
					"VGJ0306E",
					"No se ha podido cargar el archivo de tabla {0} para la tabla {1} debido a que los datos del archivo de tabla corresponden a un tipo de tabla diferente del de la tabla {1}. El archivo de tabla est\u00e1 da\u00f1ado. Si el tipo de tabla no se ha modificado, vuelva a generar la tabla." },
			{
					"VGJ0307E",
					"No se ha podido cargar el archivo de tabla {0} para la tabla {1} debido a que el archivo de tabla {0} es un archivo de tabla de VisualAge Generator C++ y no tiene el formato big-endian. Los archivos de tabla generados por el generador VisualAge Generator C++ s\u00f3lo pueden emplearse con programas Java si el orden de bytes que se utiliza para codificar datos num\u00e9ricos en la tabla es big-endian. Vuelva a generar la tabla con el formato big-endian o como una tabla independiente de la plataforma Java." },
			{
					"VGJ0308E",
					"No ha podido cargarse el archivo de tabla {0} para la tabla {1}. El archivo de tabla {0} es un archivo de tabla de VisualAge Generator C++ y la codificaci\u00f3n de caracteres empleada en la tabla ({2}) no est\u00e1 soportada en el sistema de ejecuci\u00f3n. Los archivos de tabla generados por el generador VisualAge Generator C++ s\u00f3lo pueden emplearse con programas Java si el tipo de codificaci\u00f3n de caracteres utilizado para los datos de la tabla coincide con el tipo de codificaci\u00f3n empleado por el sistema de ejecuci\u00f3n. Vuelva a generar la tabla con la codificaci\u00f3n de caracteres correcta o como una tabla independiente de la plataforma Java." },
			{
					"VGJ0315E",
					"No se ha podido encontrar una entrada de tabla compartida para la tabla {0} en el proceso de descarga de la tabla. Se ha producido un error interno." },
			{
					"VGJ0320E",
					"Una rutina de edici\u00f3n en la tabla {0} ha fallado al comparar la columna de tabla {1} y el campo {2}. La columna de tabla y el campo tienen tipos que no son v\u00e1lidos para la comparaci\u00f3n." },
			{
					"VGJ0330E",
					"No se ha encontrado un mensaje con el ID {0} en la tabla de mensajes {1}. No existe un mensaje con este ID en la tabla de mensajes." },
			{
					"VGJ0331E",
					"No ha podido cargarse el archivo de tabla de mensajes {0}." },
			{
					"VGJ0350E",
					"Se ha producido un error en una llamada al programa {0}. El c\u00f3digo de error es {1}." },
			{ "VGJ0351E",
					"El compromiso ha fallado: {0}" },
			{
					"VGJ0352E",
					"La retrotracci\u00f3n ha fallado: {0}" },

			{
					"VGJ0400E",
					"Se ha utilizado un \u00edndice de par\u00e1metro no v\u00e1lido {0} para la funci\u00f3n {1}. Es un error interno." },
			{
					"VGJ0401E",
					"Se ha detectado un descriptor de par\u00e1metro no v\u00e1lido para la funci\u00f3n {0}, par\u00e1metro {1}. Es un error interno." },
			{
					"VGJ0402E",
					"El tipo del valor utilizado para el par\u00e1metro {0} de la funci\u00f3n o programa {1} no es v\u00e1lido." },
			{
					"VGJ0403E",
					"Se ha producido un error al ejecutar el script {0}. El texto de la excepci\u00f3n es {1}." },
			{
					"VGJ0416E",
					"Se ha producido un error en una llamada al programa {0}. El c\u00f3digo de error es {1} ({2})." },
			{
					"VGJ0450E",
					"La operaci\u00f3n de E/S {0} con el objeto de E/S {1} ha fallado por esta raz\u00f3n: {2}." },
			{
					"VGJ0500E",
					"No se ha recibido ninguna entrada para el campo necesario; especif\u00edquela de nuevo." },
			{
					"VGJ0502E",
					"Error de tipo de datos en la entrada; especif\u00edquela de nuevo." },
			{
					"VGJ0503E",
					"Se ha sobrepasado el n\u00famero de d\u00edgitos significativos permitidos; especif\u00edquelo de nuevo." },
			{
					"VGJ0504E",
					"La entrada no est\u00e1 en el rango definido; especif\u00edquela de nuevo." },
			{
					"VGJ0505E",
					"Error en la longitud m\u00ednima de la entrada; especif\u00edquela de nuevo." },
			{
					"VGJ0506E",
					"Error de validez en la edici\u00f3n de la tabla; especif\u00edquela de nuevo." },

			{
					"VGJ0507E",
					"Error de comprobaci\u00f3n de m\u00f3dulo en la entrada; especif\u00edquela de nuevo." },
			{
					"VGJ0508E",
					"Entrada no v\u00e1lida para formato de fecha u hora definido {0}." },
			{
					"VGJ0510E",
					"Entrada no v\u00e1lida para campo booleano." },
			{
					"VGJ0511E",
					"La tabla de edici\u00f3n {0} no est\u00e1 definida para {1}." },
			{
					"VGJ0512E",
					"Los datos hexadecimales no son v\u00e1lidos." },
			{
					"VGJ0600E",
					"No es posible obtener en enlace para el programa {0}." },
			{
					"VGJ0601E",
					"Se ha producido una excepci\u00f3n al intentar llamar al programa de punto de entrada {0}. Excepci\u00f3n: {1}. Mensaje: {2}." },
			{
					"VGJ0603E",
					"El bean {0} no es v\u00e1lido." },
			{
					"VGJ0604E",
					"Se ha producido una excepci\u00f3n al intentar cargar el bean {0}. Excepci\u00f3n: {1}. Mensaje: {2}." },
			{
					"VGJ0607E",
					"Se ha producido una discrepancia de versi\u00f3n entre el servidor {0} y el bean {1}." },
			{
					"VGJ0608E",
					"Se ha producido un error al intentar establecer los datos del bean {0}. Excepci\u00f3n: {1}. Mensaje: {2}." },
			{
					"VGJ0609I",
					"Se est\u00e1 enlazando una sesi\u00f3n de pasarela para el usuario {0}." },
			{
					"VGJ0610I",
					"Se est\u00e1 desenlazando una sesi\u00f3n de pasarela para el usuario {0}." },
			{
					"VGJ0611E",
					"No es posible establecer una conexi\u00f3n con el SessionIDManager." },
			{
					"VGJ0612I",
					"Se ha conectado una sesi\u00f3n de pasarela al SessionIDManager para el usuario {0}." },

			{
					"VGJ0614E",
					"Falta el par\u00e1metro obligatorio {0} en la configuraci\u00f3n de GatewayServlet." },
			{
					"VGJ0615E",
					"La transacci\u00f3n Web {0} no puede ejecutarse en esta instancia de EGL Action Invoker (invocador de acciones de EGL)." },
			{
					"VGJ0616E",
					"El par\u00e1metro de pasarela {0} no especifica una clase v\u00e1lida: {1}" },
			{
					"VGJ0617E",
					"Suministre informaci\u00f3n p\u00fablica de usuario v\u00e1lida en el archivo de propiedades de la pasarela." } };
	/**
	 * This slice holds the web-action (EGL06xx), SQL and file I/O, JNDI, debugger and Java-interop
	 * (VGJ1000 to VGJ1009) messages, plus the two fallback texts VGJ9900E and VGJ9901E. VGJ9901E
	 * names VGJ0002E in its own text, so renaming the VGJ0002E key would leave that text
	 * describing a lookup that no longer matches. VGJ0751E and VGJ0752E end with a concatenated
	 * property name. The literal starts with a space, so the stored message has two spaces before
	 * vgj.ra.fileName.fileType.
	 */
	static final Object[][] contents3 = {

			{
					"EGL0650E",
					"La funci\u00f3nRequestAttr {0} ha fallado con la clave {1}. Error: {2}" },

			{
					"EGL0651E",
					"La funci\u00f3nSessionAttr {0} ha fallado con la clave {1}. Error: {2}" },
			{
					"EGL0652E",
					"La sentencia forward ha fallado con la etiqueta {0}. Error: {1}" },
			{
					"EGL0653E",
					"No se ha podido crear el bean desde el objeto EGL {0}. Error: {1}" },

			{
					"EGL0654E",
					"La funci\u00f3n SetError ha fallado con el elemento {0}, clave {1}. Error: {2}" },
			{
					"EGL0655E",
					"No se han podido copiar datos del bean en el registro EGL {0}. Error: {1}" },

			{
					"EGL0656E",
					"No se puede asignar una matriz de tama\u00f1o {0} a una matriz est\u00e1tica de tama\u00f1o {1}." },
			{
					"EGL0657E",
					"El proceso de un par\u00e1metro de onPageLoad ha fallado. Error: {0}." },
			{
					"VGJ0700E",
					"Se ha producido un error durante la conexi\u00f3n de base de datos: {0}." },
			{
					"VGJ0701E",
					"Debe haber una conexi\u00f3n de base de datos establecida antes de efectuar una operaci\u00f3n de E/S SQL." },
			{
					"VGJ0702E",
					"Se ha producido un error durante una operaci\u00f3n de E/S SQL {0}. {1}." },
			{
					"VGJ0703E",
					"Se ha producido un error durante la configuraci\u00f3n de la operaci\u00f3n de E/S SQL {0}. {1}." },
			{
					"VGJ0705E",
					"Se ha producido un error al desconectar la base de datos {0}. {1}." },
			{
					"VGJ0706E",
					"No se puede establecer la conexi\u00f3n con la base de datos {0}. La conexi\u00f3n no existe." },
			{
					"VGJ0707E",
					"Se ha producido un error de secuencia de E/S SQL en {0}." },
			{
					"VGJ0708E",
					"Error al cargar las clases del controlador JDBC: {0}" },
			{
					"VGJ0709E",
					"Una sentencia ({0}) ha utilizado una sentencia preparada que no se hab\u00eda preparado." },
			{
					"VGJ0710E",
					"Una sentencia {0} ha utilizado un conjunto de resultados que est\u00e1 cerrado o que no existe." },
			{
					"VGJ0711E",
					"Se ha producido un error al conectarse a la base de datos {0}: {1}" },
			{
					"VGJ0712E",
					"No es posible conectarse a la base de datos por omisi\u00f3n. El nombre de la base de datos por omisi\u00f3n no se ha especificado." },
			{
					"VGJ0750E",
					"No se ha podido crear el controlador de E/S para el archivo {0}. {1}" },
			{
					"VGJ0751E",
					"No se ha podido encontrar la propiedad fileType para el archivo {0} en la propiedad de entorno de ejecuci\u00f3n Java vgj.ra.fileName.fileType. Debe establecer la siguiente propiedad de entorno de ejecuci\u00f3n en un tipo de archivo v\u00e1lido: " +
					" vgj.ra.fileName.fileType" },
			{
					"VGJ0752E",
					"Se ha especificado un fileType {0} que no es v\u00e1lido para el archivo {1} en el componente de asociaciones de recursos. Debe establecer la siguiente propiedad de entorno de ejecuci\u00f3n en un tipo de archivo v\u00e1lido: " +
					" vgj.ra.fileName.fileType" },
			{
					"VGJ0754E",
					"El elemento de longitud de registro debe contener un valor que divida los datos que no sean de tipo car\u00e1cter en los l\u00edmites del elemento." },
			{
					"VGJ0755E",
					"El valor de occursItem o lengthItem es demasiado grande." },
			{
					"VGJ0770E",
					"Se ha producido un error al crear InitialContext o buscar el entorno java:comp/env. El error es {0}" },

			{
					"VGJ0800E",
					"La asignaci\u00f3n de {0} a {1} no es v\u00e1lida." },
			{
					"VGJ0801E",
					"{0} no se puede modificar o no existe." },
			{
					"VGJ0802E",
					"Error al depurar {0}: {1}" },

			{
					"VGJ1000E",
					"{0} ha fallado. La llamada a un m\u00e9todo o el acceso a un campo denominado {1} ha originado un error no manejado. El mensaje de error es {2}" },
			{
					"VGJ1001E",
					"{0} ha fallado. {1} no es un identificador, o es el identificador de un objeto nulo." },
			{
					"VGJ1002E",
					"{0} ha fallado. No existe o no se puede cargar un m\u00e9todo p\u00fablico, un campo o una clase denominada {1}, o el n\u00famero o los tipos de par\u00e1metros son incorrectos. El mensaje de error es {2}" },
			{
					"VGJ1003E",
					"{0} ha fallado. El tipo de un valor en EGL no coincide con el tipo esperado en Java para {1}. El mensaje de error es {2}" },
			{
					"VGJ1004E",
					"{0} ha fallado. El destino es un m\u00e9todo que ha devuelto un valor nulo, un m\u00e9todo que no devuelve un valor o un campo cuyo valor es nulo." },
			{
					"VGJ1005E",
					"{0} ha fallado. El valor devuelto no coincide con el tipo del elemento de retorno." },
			{
					"VGJ1006E",
					"{0} ha fallado. No se ha podido cargar la clase {1} de un argumento convertido temporalmente a nulo. El mensaje de error es {2}" },
			{
					"VGJ1007E",
					"{0} ha fallado. No se ha podido obtener informaci\u00f3n acerca del m\u00e9todo o el campo denominado {1}, o se ha intentado establecer el valor de un campo declarado como final. El mensaje de error es {2}" },
			{
					"VGJ1008E",
					"{0} ha fallado. {1} es una interfaz o una clase abstracta, por lo que no es posible llamar al constructor." },
			{
					"VGJ1009E",
					"{0} ha fallado. El m\u00e9todo o el campo {1} no es est\u00e1tico. Debe utilizarse un identificador en lugar de un nombre de clase." },
			{
					"VGJ9900E",
					"Se ha producido un error. El error es {0}. No es posible cargar la descripci\u00f3n del error." },
			{
					"VGJ9901E",
					"Se ha producido un error. El error es {0}. No se ha podido encontrar el texto del mensaje para {0} en el archivo de clase de mensajes {1}. Tampoco ha podido encontrarse el texto del mensaje VGJ0002E." }
			};

	/**
	 * This slice adds only the minimum-overflow and unrecoverable-resource messages. Their IDs
	 * fall between entries in the first slice, but ID order has no effect: lookup is by key, and
	 * only the position of duplicate keys matters.
	 */
	static final Object[][] contents4 = {

			{
					"VGJ0007E",
					"Desbordamiento del valor m\u00ednimo de {0}." },
			{
					"VGJ0008E",
					"Se ha producido un error de recurso que no puede recuperarse. {0}" }, };
	/**
	 * This slice holds the substring-index, pattern, maximum-length and scroll-cursor messages.
	 * None of its keys repeat a key from another slice, so placing it fifth in getContents does
	 * not change any text.
	 */
	static final Object[][] contents5 = {
			{
					"VGJ0120E",
					"{0} no es un valor v\u00e1lido para el \u00edndice inicial del operador de subcadena del elemento {1}." },
			{
					"VGJ0121E",
					"{0} no es un valor v\u00e1lido para el \u00edndice final del operador de subcadena del elemento {1}." },
			{
					"VGJ0122E",
					"El \u00edndice final del operador de subcadena del elemento {0} es {1}, valor que no puede ser inferior al \u00edndice inicial, que es {2}." },
			{
					"VGJ0513E",
					"El valor especificado no es v\u00e1lido porque no coincide con el patr\u00f3n establecido." },
			{
					"VGJ0514E",
					"Error de longitud m\u00e1xima de entrada. Especifique el valor de nuevo." },
			{
					"VGJ0713E",
					"No se ha podido ejecutar GET porque el conjunto de resultados {0} no se ha abierto con el desplazamiento." } };

	/**
	 * This slice holds the date/time pattern, LOB and loadTable/unloadTable messages. VGJ0911E and
	 * VGJ0916E have identical Spanish text under different keys. That is not a duplicate for
	 * lookup purposes, because only equal keys collide.
	 */
	static final Object[][] contents6 = {
			{
					"VGJ0901E",
					"El patr\u00f3n de tramo de fecha/hora (cadena de caracteres que declara la longitud y los componentes de fecha y hora para un elemento timeStamp/interval) no es v\u00e1lido." },
			{
					"VGJ0902E",
					"La precisi\u00f3n del patr\u00f3n de tramo de fecha/hora (cadena de caracteres que declara la longitud y los componentes de fecha y hora para un elemento timeStamp/interval) no es v\u00e1lida." },
			{
					"VGJ0903E",
					"El c\u00f3digo de inicio del patr\u00f3n de tramo de fecha/hora (cadena de caracteres que declara la longitud y los componentes de fecha y hora para un elemento timeStamp/interval) no es v\u00e1lido." },
			{
					"VGJ0904E",
					"El c\u00f3digo final del patr\u00f3n de tramo de fecha/hora (cadena de caracteres que declara la longitud y los componentes de fecha y hora para un elemento timeStamp/interval) no es v\u00e1lido." },
			{
					"VGJ0905E",
					"El c\u00f3digo de inicio o el c\u00f3digo final del patr\u00f3n de tramo de fecha/hora (cadena de caracteres que declara la longitud y los componentes de fecha y hora para un elemento timeStamp/interval) no es v\u00e1lido." },
			{ "VGJ0906E", "El valor de INTERVAL no es v\u00e1lido." },
			{ "VGJ0907E", "El valor de TIMESTAMP no es v\u00e1lido." },
			{ "VGJ0908E", "El valor de TIME no es v\u00e1lido." },
			{ "VGJ0909E", "El valor de DATE no es v\u00e1lido." },
			{ "VGJ0910E", "El valor de BLOB o CLOB est\u00e1 fuera de memoria." },
			{
					"VGJ0911E",
					"Se ha producido un error interno durante la ejecuci\u00f3n de loadTable. {0}" },
			{
					"VGJ0912E",
					"Se ha producido un error SQL durante la ejecuci\u00f3n de loadTable. {0}" },
			{
					"VGJ0913E",
					"Se ha producido un error de E/S durante la ejecuci\u00f3n de loadTable. {0}" },
			{
					"VGJ0914E",
					"Se ha producido un error durante la carga de la biblioteca del sistema VGJSystemCommandProcessing6. {0}" },
			{
					"VGJ0915E",
					"Se ha producido un error del sistema al ejecutar el mandato del sistema {0}. Verifique la v\u00eda de acceso del sistema para saber si el mandato existe, es un archivo ejecutable, etc." },
			{
					"VGJ0916E",
					"Se ha producido un error interno durante la ejecuci\u00f3n de loadTable. {0}" },
			{
					"VGJ0917E",
					"Se ha producido un error SQL durante la ejecuci\u00f3n de unloadTable. {0}" },
			{
					"VGJ0918E",
					"Se ha producido un error de E/S durante la ejecuci\u00f3n de unloadTable. {0}" } };
	
	/**
	 * This slice is merged after the first six, so its rows override any equal keys found there.
	 * VGJ0115E, VGJ0116E and VGJ0118E here replace the versions in contents. VGJ0145E appears
	 * twice within this slice itself. The second row, the maxSize text, is the one returned, and
	 * the "must be numeric" text above it is never seen. Moving either row, or moving this slice
	 * earlier in getContents, changes which text users get.
	 */
	static final Object[][] contents7 = {
			{
				"VGJ0009E",
				"No se ha podido encontrar ning\u00fan campo con el identificador {0} en {1}." },
			{
				"VGJ0010E",
				"La asignaci\u00f3n a {0} ha fallado: origen de asignaci\u00f3n incompatible {1}." },
			{
				"VGJ0011E",
				"No se puede resolver el valor de {0} a un tipo primitivo." },
			{
				"VGJ0012E",
				"No se ha podido evaluar una expresi\u00f3n aritm\u00e9tica: tipos incompatibles en {0}." },
			{
				"VGJ0013E",
				"La sentencia de establecimiento ha fallado: {0} no se puede establecer en el estado {1}." },			
			{
				"VGJ0014E",
				"{0} no puede tener sub\u00edndices. No es una matriz." },
			{
				"VGJ0015E",
				"{0}, {1}" },
			{
				"VGJ0016E",
				"No se ha dado un valor a alguna variable {0}." },
			{
				"VGJ0017E",
				"La variable de referencia {0} es nula." },
			{
				"VGJ0018E",
				"No se puede llevar a cabo el acceso din\u00e1mico sobre el registro estructurado {0}." },			
			{
				"VGJ0019E",
				"No se puede copiar {0}." },
			{
				"VGJ0020E",
				"La variable llamada {0} no puede utilizarse como {1}." },
			{
				"VGJ0021E",
				"{0} no se puede probar para el estado {1}." },			
			{
				"VGJ0115E",
				"No se puede asignar una serie a {0}. La serie era {1}." },
			{
				"VGJ0116E",
				"No se puede asignar un n\u00famero a {0}. El n\u00famero era {1}." },
			{
				"VGJ0118E",
				"{0} no se puede convertir en un n\u00famero." },			
			{
				"VGJ0123E",
				"El operador de subserie ha fallado: {0} no puede utilizarse como un valor de serie." },
			{
				"VGJ0124E",
				"No se puede asignar un registro a {0}. El registro era {1}." },
			{
				"VGJ0125E",
				"{0} no se puede utilizar como un campo." },
			{
				"VGJ0126E",
				"Tipos incompatibles en la comparaci\u00f3n de {0} con {1}." },			
			{
				"VGJ0127E",
				"No se puede asignar un valor de fecha u hora a {0}. El valor era {1}." },			 
			{	"VGJ0144E",
				"{0} ha fallado para la matriz {1}. Se han especificado demasiados tama\u00f1os." },
			{
				"VGJ0145E",
				"{0} ha fallado para matriz {1}. Los tama\u00f1os deben ser elementos de datos num\u00e9ricos." },
			{
				"VGJ0146E",
				"{0} ha fallado para la matriz {1}. El tama\u00f1o dado era menor que cero." },
			{
				"VGJ0147E",
			    "{0} ha fallado para la matriz {1}. El valor de maxSize dado es menor que el tama\u00f1o actual." },
			{	"VGJ0218E",
				"GetMessage ha fallado. No se ha podido encontrar el mensaje para la clave {0}." },
			{
				"VGJ0516E",
				"La entrada no est\u00e1 dentro de la lista definida. Vuelva a efectuar la entrada." },
			{
				"VGJ0517E",
				"El formato Fecha/Hora especificado {0} no es v\u00e1lido." },
			{
				"VGJ0920E",
				"Se ha encontrado un error al devolver {0} de una funci\u00f3n C nativa." },
			{
				"VGJ0921E",
				"Se ha encontrado un error al pasar {0} a la funci\u00f3n C nativa." },
			{
				"VGJ0922E",
				"Se ha encontrado un error al asignar el valor devuelto por la funci\u00f3n C nativa a {0}." },
			{
				"VGJ0923E",
				"El valor es demasiado grande para que quepa en {0}." },
			{
				"VGJ0924E",
				"No es posible convertir entre los tipos especificados." }, 
            {
			    "VGJ0925E",
				"La pila de argumentos est\u00e1 vac\u00eda." },
			{
				"VGJ0926E",
				"Ha fallado la memoria de la asignaci\u00f3n." },
			{
				"VGJ0927E",
				"Calificador de hora o intervalo no v\u00e1lido" },
			{	
				"VGJ0928E",
				"La variable de sistema principal de caracteres es demasiado corta para los datos." },
			{	"VGJ0929E",
				"La funci\u00f3n C nativa, {0}, no se ha encontrado." },
			{	"VGJ0930E",
				"Se ha modificado una estructura loc_t en el c\u00f3digo C nativo de forma no adecuada." },
			{
				"VGJ0931E",
				"Se ha producido un error al procesar un objeto grande." },
			{	"VGJ0932E",
				"La funci\u00f3n C nativa, {0}, no ha devuelto el n\u00famero correcto de valores esperado por la funci\u00f3n de llamada." },
			{
				"VGJ0933E",
				"Los intervalos no son compatibles para la operaci\u00f3n." }
			};

 
   /**
    * This slice holds console UI, report, form group and print/display device messages. Around {0}
    * and {1} the apostrophes are written four at a time. If the text is formatted with
    * java.text.MessageFormat, each doubled apostrophe yields one literal apostrophe. As a result,
    * '''' prints two apostrophes on each side, and the placeholder inside is still substituted
    * rather than quoted out. Single-apostrophe text in other slices would instead start a quoted
    * section under MessageFormat. The W suffix on VGJ1217W and VGJ1218W is part of their keys.
    */
   static final Object[][] contents8 ={ 
//    	Console UI messages 
   		{"VGJ1148E", "El campo de acci\u00f3n ''''{0}'''' no existe."},
  		{"VGJ1149E", "No se puede insertar otra fila, la matriz de entrada est\u00e1 llena."},
  		{"VGJ1150E", "No se ha encontrado la matriz ''''{0}''''."},
  		{"VGJ1151E", "Ha fallado la asignaci\u00f3n a la variable de resultados de solicitud."},
  		{"VGJ1152E", "El tama\u00f1o del campo de matriz de pantalla ''''{0}'''' no es correcto."},
  		{"VGJ1153E", "Los par\u00e1metros de DrawBox est\u00e1n fuera de rango."},
  		
  		{"VGJ1154E", "Las coordenadas de visualizaci\u00f3n est\u00e1n fuera de los l\u00edmites de la ventana."},	
		{"VGJ1155E", "Nombre de clave mal formado ''''{0}''''."},
		{"VGJ1156E", "No puede utilizar esta caracter\u00edstica de edici\u00f3n porque existe una imagen."},
		{"VGJ1157E", "No se puede encontrar la ventana ''''{0}''''."},
		{"VGJ1158E", "Los valores nuevos de posici\u00f3n/dimensi\u00f3n de la ventana no son v\u00e1lidos."},
		{"VGJ1159E", "La pila de mandatos no est\u00e1 sincronizada."},
		
		{"VGJ1160E", "La biblioteca de UI de consola no est\u00e1 inicializada."},
		{"VGJ1161E", "Tipo de campo no permitido para una construcci\u00f3n."},
		{"VGJ1162E", "ConstructQuery no puede llamarse con una lista de variables."},
		{"VGJ1163E", "No se puede inhabilitar un elemento de men\u00fa invisible."},
		{"VGJ1164E", "La acci\u00f3n de edici\u00f3n ha fallado."},
		
		{"VGJ1165E", "Se ha producido un error al ejecutar la acci\u00f3n de tecla de cambio de modalidad."},
		{"VGJ1166E", "No hay ning\u00fan mandato activo del que salir."},
		{"VGJ1167E", "No hay ning\u00fan mandato activo para continuar."},
		{"VGJ1168E", "Error muy grave: {0}"},
        {"VGJ1169E", "El campo ''''{0}'''' no existe."},

        {"VGJ1170E", "El campo de matriz de pantalla ''''{0}'''' no es una matriz."},
        {"VGJ1171E", "No se ha encontrado el campo ''''{0}''''."},
        {"VGJ1172E", "No se puede crear ConsoleField sin una ventana."},
        {"VGJ1173E", "Discrepancia en la cuenta del campo de matriz"},
        {"VGJ1174E", "El formulario ''''{0}'''' no existe."},
        
        {"VGJ1175E", "El formulario ''''{0}'''' no cabe en la ventana ''''{1}''''."},         
        {"VGJ1176E", "Las listas de campos no coinciden."},
        {"VGJ1177E", "El formulario ''''{0}'''' est\u00e1 ocupado."},
        {"VGJ1178E", "El nombre del formulario ''''{0}'''' ya se ha utilizado."},
        {"VGJ1179E", "El formulario ''''{0}'''' no est\u00e1 abierto."},
               
        {"VGJ1180E", "No se puede crear ConsoleForm sin una ventana."},
        {"VGJ1181E", "No se puede utilizar KeyObject.getChar() para claves virtuales."},
        {"VGJ1182E", "No se puede utilizar KeyObject.getCookedChar() para claves virtuales."},
        {"VGJ1183E", "Ha fallado la recuperaci\u00f3n de serie de resultado de solicitud."},
 	    {"VGJ1184E", "No se ha encontrado la clave de mensaje de ayuda ''''{0}'''' en el paquete compuesto de recursos ''''{1}''''."},
        
		{"VGJ1185E", "Sub\u00edndice de matriz no permitido."},
		{"VGJ1186E", "No se puede inicializar la biblioteca de UI de consola."},
		{"VGJ1187E", "ERROR INTERNO"},
		{"VGJ1188E", "Se ha recibido una se\u00f1al INTERRUPT."},
		{"VGJ1189E", "No se puede tener un elemento de men\u00fa invisible sin acelerador."},
		
		{"VGJ1190E", "No se puede crear ConsoleLabel sin una ventana."},
		{"VGJ1191E", "El elemento de men\u00fa {0} no cabe en la ventana."},
		{"VGJ1192E", "El elemento de men\u00fa ''''{0}'''' no existe."},
		{"VGJ1193E", "Conflicto de nemot\u00e9cnicos (key={0})."},
		{"VGJ1194E", "No hay un formulario activo."},   
		
		{"VGJ1195E", "Debe tener un formulario activo para VISUALIZAR MATRIZ."},
		{"VGJ1196E", "Debe tener un formulario activo para LEER MATRIZ."},
		{"VGJ1197E", "No se puede iniciar el bucle de eventos sin mandato actual."},
		{"VGJ1198E", "No se ha especificado ning\u00fan editor blob."},
		{"VGJ1199E", "ERROR INTERNO: no hay ning\u00fan objeto de formato"},

		{"VGJ1200E", "No se ha especificado ning\u00fan archivo de ayuda."},
		{"VGJ1201E", "No se ha especificado ning\u00fan mensaje de ayuda."},
		{"VGJ1202E", "El men\u00fa no est\u00e1 dispuesto."},
		{"VGJ1203E", "No hay ninguna matriz de pantalla actual."},
		{"VGJ1204E", "No hay elementos de men\u00fa visibles."},
		
		{"VGJ1205E", "El nombre para la ventana nueva ha sido nulo."},
		{"VGJ1206E", "Intento de abrir una ventana nula."},
		{"VGJ1207E", "Se ha producido una excepci\u00f3n en la solicitud."},
		{"VGJ1208E", "Se ha recibido una se\u00f1al QUIT."},
		{"VGJ1209E", "No hay ninguna matriz de pantalla activa."},
		
		{"VGJ1210E", "No hay ning\u00fan formulario activo."},
        {"VGJ1211E", "El men\u00fa no puede desplazarse al elemento actual."},
        {"VGJ1212E", "Atributo desconocido ''''{0}''''"},
        {"VGJ1213E", "Error en el campo ''''{0}''''."},
        {"VGJ1214E", "No se han proporcionado variables suficientes."},

        {"VGJ1215E", "El nombre de ventana ''''{0}'''' ya se ha utilizado."},
        {"VGJ1216E", "El tama\u00f1o de la ventana es demasiado peque\u00f1o para la pantalla de ayuda."},
        {"VGJ1217W", "No hay m\u00e1s campos en la direcci\u00f3n que est\u00e1 siguiendo."},
        {"VGJ1218W", "No hay m\u00e1s filas en la direcci\u00f3n que est\u00e1 siguiendo."},
        {"VGJ1290E", "{0} no es un par\u00e1metro v\u00e1lido para la funci\u00f3n Blob/Clob."}, 

//      Report messages 
		{"VGJ1301E" , "Error de cumplimentaci\u00f3n de informe {0}."},
		{"VGJ1302E" , "Error de exportaci\u00f3n de informe {0}."},
		{"VGJ1303E" , "Error de acceso de din\u00e1mico de informe, no se ha encontrado el contenido. {0}"},
		{"VGJ1304E" , "Nombre de conexi\u00f3n incorrecto"},
		{"VGJ1305E" , "La conexi\u00f3n con el nombre {0} especificado no existe"},
		{"VGJ1306E" , "Correlaci\u00f3n incorrecta de tipos de EGL y de informe. Compruebe la tabla de correlaci\u00f3n."}  ,
		
		
// 		Form group messages
	    {"VGJ1401E", "El campo ''''{0}'''' en la posici\u00f3n ({1},{2}) no est\u00e1 presente dentro del formulario."},
	    {"VGJ1402E", "El campo ''''{0}'''' solapa al ''''{1}''''."},
	    {"VGJ1403E", "Error interno: no se puede determinar el grupo del formulario."},
	    {"VGJ1404E", "El formulario ''''{0}'''' no cabe en ninguna \u00e1rea flotante."},
	    {"VGJ1405E", "Las coordenadas del campo ''''{0}'''' no son v\u00e1lidas."},

// 		Print and display device messages
	    {"VGJ1406E", "No se puede obtener la asociaci\u00f3n de impresi\u00f3n."},
		{"VGJ1407E", "No existe un tama\u00f1o de dispositivo de impresi\u00f3n adecuado."},
		{"VGJ1408E" , "No se ha encontrado la impresora ''''{0}''''."},
		{"VGJ1409E" , "No existe ning\u00fan dispositivo de pantalla para formularios."},
		{"VGJ1410E" , "No existe un tama\u00f1o de dispositivo compatible para los formularios visualizados."},
		{"VGJ1411E" , "La clase de formulario de ayuda ''''{0}'''' no existe."},
		{"VGJ1412E" , "Atributo desconocido ''''{0}''''."}
   };

	/**
	 * ListResourceBundle calls this when it builds its key lookup, which normally happens once per
	 * bundle instance, and it then serves keys from its own map. The method returns one flat {key,
	 * text} array built by concatenating every slice in a fixed order. The inner two-element rows
	 * are shared with the static arrays rather than copied. If an element of a returned row is
	 * modified, the next call to this method returns the changed row.
	 */
	public Object[][] getContents() {
		// Order matters: for duplicate keys the later entry wins
		Object[][][] parts = { contents, contents2, contents3, contents4,
				contents5, contents6, contents7, contents8 };
		// Total row count across all slices, used to size the result exactly. For example, slices
		// of 3, 2 and 4 rows give size 9. The static arrays never change length at run time, so
		// this sum matches the number of rows copied below.
		int size = 0;
		// This adds row counts, not characters or bytes. An empty slice adds 0 and is skipped
		// without error. Only a null slice would fail here, with a NullPointerException.
		for (int i = 0; i < parts.length; i++)
			size += parts[i].length;
		// Only the outer array is allocated here. Each slot receives an existing row reference
		// below, so no slot stays null as long as size was computed from the same parts array.
		Object[][] combinedContents = new Object[size][];
		// loc is the next free slot in combinedContents. It advances once per copied row and ends
		// equal to size. With slices of 3, 2 and 4 rows, the rows land at slots 0 to 2, 3 to 4 and
		// 5 to 8.
		int loc = 0;
		// Copies row references slice by slice. The outer index i picks a slice, the inner index j
		// walks that slice's rows, and loc++ stores into the current slot before moving to the
		// next. Both this loop and the sizing loop above walk the same parts array, so loc never
		// goes past size and no ArrayIndexOutOfBoundsException can occur. If the sizing loop
		// summed a different set of slices, slots would be left null or the copy would overrun.
		// Duplicate keys are copied as-is, with no merging here.
		for (int i = 0; i < parts.length; i++)
			for (int j = 0; j < parts[i].length; j++)
				combinedContents[loc++] = parts[i][j];
		
		// The result keeps each slice's internal row order and the slice order from the parts
		// array. ListResourceBundle relies on that order when a key repeats, as VGJ0115E and
		// VGJ0145E do. A key that appears in none of the rows is not resolved here; lookup falls
		// through to the parent bundle, if there is one.
		return combinedContents;
	}
}
