/*
 * Supplies the Brazilian Portuguese texts for the runtime's messages as one two-column table of
 * message ID and text. ListResourceBundle reads the table through getContents the first time the
 * bundle is queried, and every later lookup by ID is served from the map it builds. Texts hold
 * positional slots such as {0} and {1}, which are returned unfilled; for example,
 * getString("VGJ0005I") yields "O erro ocorreu em {0}." exactly as written. An ID that no bundle
 * in the locale chain holds makes the lookup throw MissingResourceException.
 */
package com.ibm.javart.v6.messages;

import java.util.ListResourceBundle;

/**
 * Portuguese (Brazil) message texts for the runtime, keyed by message ID. ResourceBundle.getBundle
 * picks this class by its _pt_BR suffix when the requested locale is pt_BR, and keys missing here
 * fall back to the parent bundle chosen by the usual locale chain, so the class name must keep
 * that suffix.
 */
public class MessageBundle_pt_BR extends ListResourceBundle
{
	/**
	 * Plain constant text; it is not a bundle entry and is never returned by getObject or
	 * getString.
	 */
	public static final String COPYRIGHT ="(C) Copyright Example Co. 1999, 2004";

	static final Object[][] contents = 
	{
		{ "VGJ0001E", "Estouro do valor m\u00e1ximo de {0}." },
		{ "VGJ0002E",
			"Ocorreu o erro {0}. O texto da mensagem para esse erro n\u00e3o p\u00f4de ser localizado no arquivo de mensagens {1}. "
				+ "O arquivo de mensagens pode estar danificado ou ser de um release anterior de EGL."
		},
		{ "VGJ0003E", "Ocorreu um erro interno no local {0}." },
		{ "VGJ0004I", "O erro ocorreu em {0}, fun\u00e7\u00e3o {1}." },
		{ "VGJ0005I", "O erro ocorreu em {0}." },
		{ "VGJ0006E", "Ocorreu um erro durante uma opera\u00e7\u00e3o de E/S. {0}" },
		{ "VGJ0050E",
			"Ocorreu uma exce\u00e7\u00e3o ao carregar o programa {0}. Exce\u00e7\u00e3o: {1} "
				+ "Mensagem: {2}" },
		{ "VGJ0055E",
			"Ocorreu um erro em uma chamada ao programa {0}. O c\u00f3digo de erro foi {1} "
				+ "({2})." },
		{ "VGJ0056E",
			"O programa chamado {0} esperava {1} par\u00e2metros, mas foram transmitidos {2}." },
		{ "VGJ0057E",
			"Ocorreu uma exce\u00e7\u00e3o durante a transmiss\u00e3o de par\u00e2metros para o programa chamado {0}. Exce\u00e7\u00e3o: "
				+ "{1} "
				+ "Mensagem: {2}" },
		{ "VGJ0058E", "O arquivo de propriedades {0} n\u00e3o p\u00f4de ser carregado." },
		{ "VGJ0060E", "Falha em StartTransaction para a classe {0}. A exce\u00e7\u00e3o \u00e9 {1}." },
		{ "VGJ0062E", "Um ou mais par\u00e2metros transmitidos para o programa MQ {0} tinha o tipo errado. {1}" },
		{ "VGJ0064E",
			"O programa {0} esperava o formul\u00e1rio de texto {1}, mas recebeu o formul\u00e1rio de texto {2} em uma instru\u00e7\u00e3o show." },
		{ "VGJ0100E",
			"Os dados de {0} n\u00e3o est\u00e3o no formato {1}. Outro item pode ter sido gravado sobre o "
				+ "item especificado." },
		{ "VGJ0104E", "{0} n\u00e3o \u00e9 um \u00edndice v\u00e1lido para o subscrito {1} de {2}." },
		{ "VGJ0105E", "{0} n\u00e3o \u00e9 um \u00edndice v\u00e1lido para {1}." },

		{ "VGJ0106E", "Estouro do usu\u00e1rio durante designa\u00e7\u00e3o de {0} para {1}." },
		{ "VGJ0108E", "O item HEX {0} foi designado com um valor n\u00e3o-hexadecimal {1}." },
		{ "VGJ0109E", "O item HEX {0} foi designado com um valor n\u00e3o-hexadecimal de {1}: {2}." },
		{ "VGJ0110E", "O item HEX {0} foi comparado a um valor n\u00e3o-hexadecimal: {1}." },
		{ "VGJ0111E", "O item HEX {0} foi comparado a um valor n\u00e3o-hexadecimal de {1}: {2}." },
		{ "VGJ0112E", "Foi designado um valor n\u00e3o-num\u00e9rico ao item NUM {0}: {1}." },
		{ "VGJ0113E", "O item NUM {0} foi designado com um valor n\u00e3o-num\u00e9rico de {1}: " + "{2}." },
		{ "VGJ0114E", "O valor do item {0} ({1}) n\u00e3o \u00e9 v\u00e1lido como um subscrito." },
		{ "VGJ0115E",
			"N\u00e3o pode ser designada uma cadeia a {0}. A cadeia era {1}. " + "Este \u00e9 um erro interno." },
		{ "VGJ0116E",
			"N\u00e3o pode ser designado um n\u00famero a {0}. O n\u00famero era {1}. " + "Este \u00e9 um erro interno." },
		{ "VGJ0117E", "{0} n\u00e3o pode ser convertido em long." },
		{ "VGJ0118E", "{0} n\u00e3o pode ser convertido em BigNumber. Este \u00e9 um erro interno." },
		{ "VGJ0119E", "{0} n\u00e3o \u00e9 um n\u00famero v\u00e1lido." },

		{ "VGJ0140E",
			"Falha na fun\u00e7\u00e3o da matriz {0} devido a uma tentativa de expandir a matriz {1} além de seu tamanho m\u00e1ximo." },
		{ "VGJ0141E",
			"{0} \u00e9 um \u00edndice inv\u00e1lido para a matriz {1}. " + "Tamanho atual: {2}. Tamanho m\u00e1ximo: {3}" },
		{ "VGJ0142E",
			"O maxSize da matriz {0} n\u00e3o pode ser alterado. Esperava-se {1}, mas obteve-se {2}." },
		{ "VGJ0143E", "{0} n\u00e3o \u00e9 um tamanho v\u00e1lido para a matriz {1}." },

		{ "VGJ0160E",
			"A fun\u00e7\u00e3o matem\u00e1tica {0} falhou com o c\u00f3digo de erro 8 (erro de dom\u00ednio). " + "Um argumento n\u00e3o \u00e9 v\u00e1lido para a fun\u00e7\u00e3o." },
		{ "VGJ0161E",
			"A fun\u00e7\u00e3o matem\u00e1tica {0} falhou com o c\u00f3digo de erro 8 (erro de dom\u00ednio). " + "O argumento deve estar entre -1 e 1." },
		{ "VGJ0162E",
			"A fun\u00e7\u00e3o matem\u00e1tica atan2 falhou com o c\u00f3digo de erro 8 (erro de dom\u00ednio). "
				+ "Ambos argumentos n\u00e3o podem ser zero." },
		{ "VGJ0163E",
			"A fun\u00e7\u00e3o matem\u00e1tica {0} falhou com o c\u00f3digo de erro 8 (erro de dom\u00ednio). O segundo "
				+ "argumento n\u00e3o deve ser zero." },
		{ "VGJ0164E",
			"A fun\u00e7\u00e3o matem\u00e1tica {0} falhou com o c\u00f3digo de erro 8 (erro de dom\u00ednio). O argumento deve ser maior que zero." },
		{ "VGJ0165E",
			"A fun\u00e7\u00e3o matem\u00e1tica pow falhou com o c\u00f3digo de erro 8 (erro de dom\u00ednio). "
				+ "Se o primeiro argumento for zero, o segundo dever\u00e1 ser maior que zero." },
		{ "VGJ0166E",
			"A fun\u00e7\u00e3o matem\u00e1tica pow falhou com o c\u00f3digo de erro 8 (erro de dom\u00ednio). "
				+ "Se o primeiro argumento for menor que zero, o segundo dever\u00e1 ser "
				+ "um inteiro." },
		{ "VGJ0167E",
			"A fun\u00e7\u00e3o matem\u00e1tica sqrt falhou com o c\u00f3digo de erro 8 (erro de dom\u00ednio). O argumento deve ser maior ou igual a zero." },
		{ "VGJ0168E", "A fun\u00e7\u00e3o matem\u00e1tica {0} falhou com o c\u00f3digo de erro 12 (erro de intervalo)." },

		{ "VGJ0200E",
			"A fun\u00e7\u00e3o de cadeia {0} falhou com o c\u00f3digo de erro 8. O \u00edndice deve estar entre 1 e o "
				+ "comprimento da cadeia." },
		{ "VGJ0201E",
			"A fun\u00e7\u00e3o de cadeia {0} falhou com o c\u00f3digo de erro 12. O comprimento deve ser maior que zero." },
		{ "VGJ0202E",
			"A fun\u00e7\u00e3o de cadeia setNullTerminator falhou com o c\u00f3digo de erro 16. "
				+ "O \u00faltimo byte da cadeia de destino deve ser um espa\u00e7o em branco ou um caractere nulo." },
		{ "VGJ0203E",
			"A fun\u00e7\u00e3o de cadeia {0} falhou com o c\u00f3digo de erro 20. O \u00edndice de uma subcadeia "
				+ "DBCHAR ou UNICODE deve ser \u00edmpar, para "
				+ "que o \u00edndice identifique o primeiro byte de um caractere." },
		{ "VGJ0204E",
			"A fun\u00e7\u00e3o de cadeia {0} falhou com o c\u00f3digo de erro 24. "
				+ "O comprimento de uma subcadeia DBCHAR ou UNICODE deve ser "
				+ "par, para que se refira a um n\u00famero inteiro de caracteres." },

		{ "VGJ0215E",
			"A cadeia n\u00e3o-num\u00e9rica foi transmitida a {0}. Cada caractere na parte da cadeia "
				+ "definido pelo argumento length deve ser num\u00e9rico." },
		{ "VGJ0216E", "{0} n\u00e3o \u00e9 uma m\u00e1scara de data v\u00e1lida para {1}." },
		{ "VGJ0217E", "Um erro ocorreu na fun\u00e7\u00e3o de convers\u00e3o with argumento {0}: {1}" },
		{ "VGJ0250E",
			"N\u00e3o foi poss\u00edvel recuperar o item {0} da parte {1} que o continha. "
				+ "Ocorreu um erro interno." },

		{ "VGJ0300E",
			"O arquivo de tabela {0} n\u00e3o p\u00f4de ser carregado. N\u00e3o foi poss\u00edvel localizar um "
				+ "arquivo chamado {1} ou {2}. Nenhum dos arquivos nomeados p\u00f4de ser "
				+ "encontrado em nenhuma das localiza\u00e7\u00f5es de recursos." },
		{ "VGJ0301E",
			"O arquivo de tabela {0} para a tabela {1} n\u00e3o p\u00f4de ser carregado devido a um n\u00famero de "
				+ "bytes incorreto retornado durante a opera\u00e7\u00e3o de leitura no "
				+ "cabe\u00e7alho da tabela. O arquivo da tabela foi corrompido. Gere novamente a tabela." },
		{ "VGJ0302E",
			"O arquivo de tabela {0} para a tabela {1} n\u00e3o p\u00f4de ser carregado devido a um n\u00famero m\u00e1gico "
				+ "inesperado encontrado durante a inspe\u00e7\u00e3o do cabe\u00e7alho da tabela. "
				+ "O arquivo da tabela foi corrompido. Gere novamente a tabela." },
		{ "VGJ0303E",
			"O arquivo de tabela {0} para a tabela {1} n\u00e3o p\u00f4de ser carregado devido a um "
				+ "erro interno de E/S durante uma opera\u00e7\u00e3o de leitura ou fechamento. "
				+ "O arquivo da tabela foi corrompido. Gere novamente a tabela." },
		{ "VGJ0304E",
			"O arquivo de tabela {0} para a tabela {1} n\u00e3o p\u00f4de ser carregado devido a um n\u00famero de "
				+ "bytes incorreto retornado durante a opera\u00e7\u00e3o de leitura nos "
				+ "dados da tabela. O arquivo da tabela foi corrompido. Se a defini\u00e7\u00e3o "
				+ "de coluna n\u00e3o tiver sido alterada, gere novamente a tabela." },
		{ "VGJ0305E",
			"O arquivo de tabela {0} para a tabela {1} n\u00e3o p\u00f4de ser carregado. Os dados encontrados "
				+ "no arquivo de tabela do item {2} n\u00e3o est\u00e3o no formato correto. "
				+ "O erro de formato de dados correspondente \u00e9: {3} O arquivo da tabela foi "
				+ "corrompido. Se a defini\u00e7\u00e3o de coluna n\u00e3o tiver sido alterada, "
				+ "gere novamente a tabela." },
		{ "VGJ0306E",
			"O arquivo de tabela {0} para a tabela {1} n\u00e3o p\u00f4de ser carregado, pois os dados do "
				+ "arquivo de tabela s\u00e3o para um tipo de tabela diferente da tabela "
				+ "{1}. O arquivo da tabela foi corrompido. Se o tipo de tabela n\u00e3o tiver "
				+ "sido alterado, gere novamente a tabela." },
		{ "VGJ0307E",
			"O arquivo de tabela {0} para a tabela {1} n\u00e3o p\u00f4de ser carregado, pois o "
				+ "arquivo de tabela {0} \u00e9 um arquivo de tabela do VisualAge Generator C++ "
				+ "e n\u00e3o est\u00e1 no formato big-endian. Os arquivos de tabela gerados "
				+ "pelo gerador VisualAge Generator C++ apenas podem ser utilizados com "
				+ "programas Java se a ordena\u00e7\u00e3o de bytes utilizada para codificar dados num\u00e9ricos "
				+ "na tabela for big-endian. Gere novamente a tabela no formato big-endian "
				+ "ou como uma tabela Java independente de plataforma." },
		{ "VGJ0308E",
			"O arquivo de tabela {0} para a tabela {1} n\u00e3o p\u00f4de ser carregado. O arquivo de "
				+ "tabela {0} \u00e9 um VisualAge Generator C++ e a codifica\u00e7\u00e3o de caractere utilizada "
				+ "na tabela ({2}) n\u00e3o \u00e9 suportada no sistema de tempo de execu\u00e7\u00e3o. "
				+ "Os arquivos de tabela gerados pelo gerador VisualAge Generator C++ podem "
				+ "ser utilizados com programas Java apenas se o tipo de codifica\u00e7\u00e3o de "
				+ "caracteres utilizado para os dados na tabela for o mesmo utilizado pelo "
				+ "sistema de tempo de execu\u00e7\u00e3o. Gere novamente a tabela utilizando a codifica\u00e7\u00e3o "
				+ "de caracteres correta ou como uma tabela Java independente de plataforma." },

		{ "VGJ0315E",
			"Uma entrada de tabela compartilhada para a tabela {0} n\u00e3o p\u00f4de ser localizada durante "
				+ "o processo de descarregamento da tabela. Ocorreu um erro interno." },
		{ "VGJ0320E",
			"Um rotina de edi\u00e7\u00e3o com a tabela {0} falhou durante a compara\u00e7\u00e3o da "
				+ "coluna da tabela {1} com o campo {2}. A coluna da tabela e o campo têm tipos "
				+ "que não são válidos para comparação." },
		{ "VGJ0330E",
			"Não foi possível localizar uma mensagem com o ID {0} na tabela de mensagens "
				+ "{1}. Não existe uma mensagem com esse ID na tabela de mensagens." },
		{ "VGJ0331E", "O arquivo da tabela de mensagens {0} não pôde ser carregado." },
		{ "VGJ0350E", "Ocorreu um erro em uma chamada ao programa {0}. O código de erro foi {1}." },
		{ "VGJ0351E", "commit falhou: {0}" },
		{ "VGJ0352E", "rollBack falhou: {0}" },
		{ "VGJ0400E",
			"Um índice de parâmetro inválido, {0}, foi utilizado para a função {1}. "
				+ "Este é um erro interno." },
		{ "VGJ0401E",
			"Um descritor de parâmetro inválido foi detectado para a função {0}, parâmetro {1}. "
				+ "Este é um erro interno." },
		{ "VGJ0402E",
			"O tipo de valor utilizado para o parâmetro {0} da função ou programa {1} é "
				+ "inválido." },
		{ "VGJ0403E",
			"Ocorreu um erro durante a execução do script {0}. O texto da exceção é "
				+ "{1}." },
		{ "VGJ0416E",
			"Ocorreu um erro em uma chamada ao programa {0}. O código de erro foi {1} "
				+ "({2})." },
		{ "VGJ0450E",
			"A operação de E/S {0} com o objeto de E/S {1} falhou por esta razão: "
				+ "{2}." },
		{ "VGJ0500E", "Nenhuma entrada recebida para campo obrigatório - digite novamente." },
		{ "VGJ0502E", "Erro de tipo de dados na entrada - digite novamente." },
		{ "VGJ0503E", "Número de dígitos significativos permitido excedido - digite novamente." },
		{ "VGJ0504E", "A entrada não está no intervalo definido - digite novamente." },
		{ "VGJ0505E", "Erro de comprimento mínimo de entrada - digite novamente." },
		{ "VGJ0506E", "Erro de validade de edição da tabela - digite novamente." },
		{ "VGJ0507E", "Erro de verificação de módulo na entrada - digite novamente." },
		{ "VGJ0508E", "Entrada inválida para o formato de data ou de hora definido {0}." },

		{ "VGJ0510E", "Entrada inválida para o campo boolean." },
		{ "VGJ0511E", "A tabela de edição {0} não está definida para {1}." },
		{ "VGJ0512E", "Os dados hexadecimais não são válidos." },
		{ "VGJ0600E", "Não foi possível obter a ligação para o programa, {0}." },
		{ "VGJ0601E",
			"Ocorreu uma exceção ao tentar chamar o programa de ponto de entrada, {0}. "
				+ "Exceção: {1}. Mensagem: {2}." },
		{ "VGJ0603E", "O bean, {0}, é inválido." },
		{ "VGJ0604E",
			"Ocorreu uma exceção ao tentar carregar o bean, {0}. Exceção: {1}. Mensagem: "
				+ "{2}." },
		{ "VGJ0607E",
			"Ocorreu uma incompatibilidade de versão entre o servidor, {0}, e o bean, {1}." },
		{ "VGJ0608E",
			"Ocorreu um erro ao tentar definir dados no bean, {0}. Exceção:{1}. Mensagem: "
				+ "{2}." },
		{ "VGJ0609I", "Uma sessão de gateway está sendo ligada para o usuário, {0}." },
		{ "VGJ0610I", "Uma sessão de gateway está sendo desligada para o usuário, {0}." },
		{ "VGJ0611E", "Não foi possível estabelecer uma conexão com SessionIDManager." },
		{ "VGJ0612I",
			"Uma sessão de gateway está conectada ao SessionIDManager para o usuário, "
				+ "{0}." },

		{ "VGJ0614E", "Um parâmetro requerido, {0}, está ausente na configuração do GatewayServlet." },
		{ "VGJ0615E", "A transação da Web {0} não pode ser executada nessa instância do EGL Action Invoker." },
		{ "VGJ0616E", "O parâmetro de gateway {0} não especifica uma classe válida: {1}" },
		{ "VGJ0617E", "Forneça informações públicas válidas do usuário no arquivo de propriedades do "
			+ "gateway." },
		{ "EGL0650E", "A função {0} RequestAttr falhou com a chave, {1}. Erro: {2}" },
		{ "EGL0651E", "A função {0} SessionAttr falhou com a chave, {1}. Erro: {2}" },
		{ "EGL0652E", "A instrução forward falhou com a etiqueta, {0}. Erro: {1}" },
		{ "EGL0653E", "Não foi possível criar o Bean a partir do objeto EGL, {0}. Erro: {1}" },
		{ "EGL0654E", "A função SetError falhou com o item, {0}, chave, {1}. Erro: {2}" },
		{ "EGL0655E", "Não foi possível copiar os dados do Bean para o registro EGL, {0}. Erro: {1}" },
		{ "EGL0656E", "Não foi possível designar uma matriz com tamanho {0} para uma matriz com tamanho {1}." },
		{ "EGL0657E", "Falha no processamento de um parâmetro onPageLoad. Erro: {0}." },

		{ "VGJ0700E", "Ocorreu um erro durante a conexão do banco de dados: {0}." },
		{ "VGJ0701E", "Um conexão ao banco de dados deve ser estabelecida antes de uma operação "
			+ "de E/S de SQL." },
		{ "VGJ0702E", "Ocorreu um erro durante uma operação de E/S de SQL {0}. {1}." },
		{ "VGJ0703E", "Ocorreu um erro durante a configuração para a operação de E/S de SQL {0}. "
			+ "{1}." },
		{ "VGJ0705E", "Ocorreu um erro durante a desconexão do banco de dados {0}. {1}." },
		{ "VGJ0706E", "Não é possível definir a conexão com o banco de dados {0}. A conexão "
			+ "não existe." },
		{ "VGJ0707E", "Ocorreu um erro de seqüência de E/S de SQL em {0}." },
		{ "VGJ0708E", "Erro ao carregar as classes do driver JDBC: {0}" },
		{ "VGJ0709E", "Uma instrução ({0}) utilizou uma instrução prepared que não foi preparada." },
		{ "VGJ0710E", "Uma instrução {0} utilizou um conjunto de resultados que está fechado "
			+ "ou não existe." },
		{ "VGJ0711E", "Ocorreu um erro ao conectar-se ao banco de dados {0}: {1}" },
		{ "VGJ0712E", "Não é possível conectar-se ao banco de dados padrão. O nome do banco "
			+ "de dados padrão não foi especificado." },
		{ "VGJ0750E", "O driver de E/S para o arquivo {0} não pôde ser criado. {1}" },
		{ "VGJ0751E", "A propriedade fileType para o arquivo {0} não pôde ser localizada na "
			+ "propriedade do tempo de execução Java vgj.ra.fileName.fileType. É necessário "
			+ "definir a seguinte propriedade de tempo de execução com um tipo de arquivo "
			+ "válido:  vgj.ra.fileName.fileType" },
		{ "VGJ0752E", "Um fileType {0} inválido foi especificado para o arquivo {1} na parte de "
			+ "associação de recursos. É necessário definir a seguinte "
			+ "propriedade de tempo de execução com um tipo de arquivo válido:  vgj.ra.fileName.fileType" },

		{ "VGJ0754E", "O item de comprimento do registro deve conter um valor que divide os "
			+ "dados não-caracteres nos limites do item." },
		{ "VGJ0755E", "O valor no occursItem ou lengthItem é muito grande." },
		{ "VGJ0770E",
			"Ocorreu um erro durante a criação de InitialContext ou durante a procura do ambiente "
				+ "java:comp/env. O erro era {0}" },

		{ "VGJ0800E", "A designação de {0} a {1} é inválida." },
		{ "VGJ0801E", "{0} não pode ser modificado ou não existe." },
		{ "VGJ0802E", "Erro ao depurar {0}: {1}" },
		{ "VGJ1000E", "{0} falhou. A chamada de um método ou o acesso a um campo chamado {1} "
			+ "resultou em um erro que não pode ser tratado. A mensagem de erro é {2}" },
		{ "VGJ1001E", "{0} falhou. {1} não é um identificador ou é o identificador de um "
			+ "objeto nulo." },
		{ "VGJ1002E", "{0} falhou. Um método, campo ou classe pública chamada {1} não existe "
			+ "ou não pode ser carregada ou o número ou tipos de parâmetros estão "
			+ "incorretos. A mensagem de erro é {2}" },
		{ "VGJ1003E", "{0} falhou. O tipo de um valor na EGL não corresponde ao tipo esperado "
			+ "em Java para {1}. A mensagem de erro é {2}" },
		{ "VGJ1004E", "{0} falhou. O destino é um método que retornou nulo, um método que "
			+ "não retorna um valor ou um campo cujo valor é nulo." },
		{ "VGJ1005E", "{0} falhou. O valor retornado não corresponde ao tipo do item de retorno." },
		{ "VGJ1006E", "{0} falhou. A classe {1} de uma conversão de argumento em nulo não pôde "
			+ "ser carregada. A mensagem de erro é {2}" },
		{ "VGJ1007E", "{0} falhou. Não foi possível obter informações sobre o método ou campo "
			+ "chamado {1} ou foi feita uma tentativa para definir o valor de um "
			+ "campo declarado final. A mensagem de erro é {2}" },
		{ "VGJ1008E", "{0} falhou. {1} é uma interface ou classe abstrata, portanto, o construtor "
			+ "não pode ser chamado." },
		{ "VGJ1009E", "{0} falhou. O método ou campo {1} não é estático. Deve ser utilizado um "
			+ "identificador em vez de um nome de classe." },
		{ "VGJ9900E", "Ocorreu um erro. O erro era {0}. Não é possível carregar a descrição do erro." },
		{ "VGJ9901E",
			"Ocorreu um erro. O erro era {0}. O texto da mensagem para 1% não pôde ser localizado "
				+ "no arquivo de classe de mensagem {1}. O texto da mensagem para VGJ0002E também não pôde ser localizado." },

		{ "VGJ0007E",
			"overflow de valor mínimo de {0}." },
		{ "VGJ0008E", "Ocorreu um erro de recurso recuperável. {0}" },
		{ "VGJ0120E",
			"{0} não é um valor válido para o índice inicial do operador "
				+ "de subcadeia no item {1}." },
		{ "VGJ0121E",
			"{0} não é um valor válido para o índice final do operador "
				+ "de subcadeia no item {1}." },
		{ "VGJ0122E",
			"O índice final do operador de subcadeia no item {0} é {1}, "
				+ "que não pode ser menor que o índice inicial, que é {2}." },
		{ "VGJ0513E", "O valor digitado é inválido, uma vez que ele não corresponde "
			+ "ao padrão que é definido." },
		{ "VGJ0514E", "Erro de comprimento máximo de entrada - digite novamente." },
		{ "VGJ0713E", "GET falhou porque o conjunto de resultados {0} não foi aberto com rolagem." },
		{ "VGJ0901E", "O padrão de extensão de data/hora (cadeia de caracteres que declara "
			+ "o comprimento e os componentes de data/hora para um item de timeStamp/intervalo) é inválido." },
		{ "VGJ0902E", "A precisão do padrão de extensão de data/hora (cadeia de caracteres "
			+ "que declara o comprimento e os componentes de data/hora para um item "
			+ "timeStamp/intervalo) é inválida." },
		{ "VGJ0903E", "O código inicial do padrão de extensão de data/hora (cadeia de caracteres "
			+ "que declara o comprimento e os componentes de data/hora para um item "
			+ "timeStamp/intervalo) é inválido." },
		{ "VGJ0904E", "O código final do padrão de extensão de data/hora (cadeia de caracteres "
			+ "que declara o comprimento e os componentes de data/hora para um item "
			+ "timeStamp/intervalo) é inválido." },
		{ "VGJ0905E", "O código inicial ou o código final do padrão de extensão de data/hora "
			+ "(cadeia de caracteres que declara o comprimento e os componentes de "
			+ "data/hora para um item timeStamp/intervalo) é inválido." },
		{ "VGJ0906E", "O valor INTERVAL é inválido." },
		{ "VGJ0907E", "O valor TIMESTAMP é inválido." },
		{ "VGJ0908E", "O valor TIME é inválido." },
		{ "VGJ0909E", "O valor DATE é inválido." },
		{ "VGJ0910E", "O BLOB ou o CLOB está sem memória." },
		{ "VGJ0911E", "Ocorreu um erro interno durante a execução de loadTable. {0}" },
		{ "VGJ0912E", "Ocorreu um erro SQL durante a execução de loadTable. {0}" },
		{ "VGJ0913E", "Ocorreu um erro de E/S durante a execução de loadTable. {0}" },
		{ "VGJ0914E", "Ocorreu um erro durante o carregamento da biblioteca do sistema "
			+ "VGJSystemCommandProcessing6. {0}" },
		{ "VGJ0915E", "Ocorreu um erro do sistema ao executar o comando do sistema {0}. "
			+ "Verifique o caminho do sistema para ver se o comando existe, se é executável, etc." },
		{ "VGJ0916E", "Ocorreu um erro interno durante a execução de loadTable. {0}" },
		{ "VGJ0917E", "Ocorreu um erro SQL durante a execução de unloadTable. {0}" },
		{ "VGJ0918E", "Ocorreu um erro de E/S durante a execução de unloadTable. {0}" },
		{ "VGJ0009E", "Nenhum campo com o identificador {0} pôde ser localizado em {1}." },
		{ "VGJ0010E", "A designação a {0} falhou: origem de designação {1} incompatível." },
		{ "VGJ0011E", "Não é possível resolver o valor de {0} para um tipo primitivo." },
		{ "VGJ0012E", "Não foi possível avaliar uma expressão aritmética: tipos incompatíveis em {0}." },
		{ "VGJ0013E", "A instrução set falhou: {0} não pode ser definido para o estado {1}." },
		{ "VGJ0014E", "{0} não pode ser subscrito. Não é uma matriz." },
		{ "VGJ0015E", "{0}, {1}" },
		{ "VGJ0016E", "Alguma variável {0} não recebeu um valor." },
		{ "VGJ0017E", "A variável Ref {0} é Nula." },
		{ "VGJ0018E", "Não é possível executar o acesso dinâmico no registro estruturado {0}." },
		{ "VGJ0019E", "{0} não pode ser copiado." },
		{ "VGJ0020E", "A variável denominada {0} não pode ser utilizada como um {1}." },
		{ "VGJ0021E", "{0} não pode ser testado para o estado {1}." },
		{ "VGJ0115E", "Não pode ser designada uma cadeia a {0}. A cadeia era {1}." },
		{ "VGJ0116E", "Não pode ser designado um número a {0}. O número era {1}." },
		{ "VGJ0118E", "{0} não pode ser convertido para um número." },
		{ "VGJ0123E", "O operador da subcadeia falhou: {0} não pode ser utilizado como um valor de cadeia." },
		{ "VGJ0124E", "{0} não pode ter um registro designado. O registro era {1}." },
		{ "VGJ0125E", "{0} não pode ser utilizado como um campo." },
		{ "VGJ0126E", "Tipos incompatíveis em comparação de {0} a {1}." },
		{ "VGJ0127E", "{0} não pode ter um valor de data ou hora designado. O valor era {1}." },
		{ "VGJ0144E", "{0} falhou para a matriz {1}. Muitos tamanhos foram especificados." },
		{ "VGJ0145E", "{0} falhou para a matriz {1}. Os tamanhos devem ser itens de dados numéricos." },
		{ "VGJ0146E", "{0} falhou para a matriz {1}. O tamanho fornecido era menor que zero." },
		{ "VGJ0147E", "{0} falhou para a matriz {1}. O maxSize fornecido é menor que o tamanho atual." },
		{ "VGJ0218E", "Falha em GetMessage. Não foi possível localizar a mensagem para a chave {0}." },
		{ "VGJ0516E", "A entrada não está na lista definida - digite novamente." },
		{ "VGJ0517E", "O formato de Data/Hora especificado {0} é inválido." },

		{ "VGJ0920E", "Foi encontrado um erro ao retornar {0} da função C nativa." },
		{ "VGJ0921E", "Foi encontrado um erro ao transmitir {0} à função C nativa." },
		{ "VGJ0922E", "Foi encontrado um erro ao designar o valor retornado pela função C nativa para {0}." },
		{ "VGJ0923E", "Valor muito grande para caber em {0}." },
		{ "VGJ0924E", "Não é possível converter entre os tipos especificados." },
		{ "VGJ0925E", "A pilha de argumentos está vazia." },
		{ "VGJ0926E", "Falha na alocação de memória." },
		{ "VGJ0927E", "Qualificador de intervalo ou datetime inválido." },
		{ "VGJ0928E", "A variável do host de caracteres é muito curta para os dados." },
		{ "VGJ0929E", "A função C nativa, {0}, não foi localizada." },
		{ "VGJ0930E", "Uma estrutura loc_t foi modificada de forma imprópria no código C nativo." },
		{ "VGJ0931E", "Ocorreu um erro ao processar um objeto grande." },
		{ "VGJ0932E", "A função C nativa, {0}, não retornou o número correto dos valores "
			+ "esperados pela função de chamada." },
		{ "VGJ0933E", "Os intervalos são incompatíveis para a operação." },
		{ "VGJ1148E", "O campo de ação ''''{0}'''' não existe." },
		{ "VGJ1149E", "Não é possível inserir outra linha - a matriz de entrada está cheia." },
		{ "VGJ1150E", "A matriz ''''{0}'''' não foi localizada." },
		{ "VGJ1151E", "Falha na designação da variável de resultado do prompt." },
		{ "VGJ1152E", "O tamanho do Campo da Matriz de Tela ''''{0}'''' está incorreto." },
		{ "VGJ1153E", "Os parâmetros DrawBox estão fora do intervalo." },
		{ "VGJ1154E", "As coordenadas da exibição estão fora dos limites da janela." },
		{ "VGJ1155E", "Nome de tecla malformado ''''{0}''''." },
		{ "VGJ1156E", "Não é possível utilizar esse recurso de edição porque existe uma imagem." },
		{ "VGJ1157E", "Não é possível localizar a janela ''''{0}''''." },
		{ "VGJ1158E", "Novos valores de posição/dimensão da janela são inválidos." },
		{ "VGJ1159E", "A pilha de comandos está fora de sincronização." },
		{ "VGJ1160E", "A biblioteca de UI do Console não foi inicializada." },
		{ "VGJ1161E", "Tipo de campo ilegal para construção." },
		{ "VGJ1162E", "ConstructQuery não pode ser chamada com uma lista de variáveis." },
		{ "VGJ1163E", "Não é possível desativar um item de menu invisível." },
		{ "VGJ1164E", "A ação de edição falhou." },
		{ "VGJ1165E", "Ocorreu um erro ao executar a ação da tecla de acesso rápido." },
		{ "VGJ1166E", "Não há nenhum comando ativo do qual sair." },
		{ "VGJ1167E", "Não há nenhum comando ativo para continuar." },
		{ "VGJ1168E", "Erro fatal: {0}" },
		{ "VGJ1169E", "O campo ''''{0}'''' não existe." },
		{ "VGJ1170E", "O campo da matriz de tela ''''{0}'''' não é uma matriz." },
		{ "VGJ1171E", "O campo ''''{0}'''' não foi localizado." },
		{ "VGJ1172E", "Não é possível criar ConsoleField sem uma janela." },
		{ "VGJ1173E", "Incompatibilidade da contagem do campo de matriz." },
		{ "VGJ1174E", "O formulário ''''{0}'''' não existe." },
		{ "VGJ1175E", "O formulário ''''{0}'''' não se encaixa na janela ''''{1}''''." },
		{ "VGJ1176E", "As listas de campos não correspondem." },
		{ "VGJ1177E", "O formulário ''''{0}'''' está ocupado." },
		{ "VGJ1178E", "O nome do formulário ''''{0}'''' já foi utilizado." },
		{ "VGJ1179E", "O formulário ''''{0}'''' não está aberto." },
		{ "VGJ1180E", "Não é possível criar o ConsoleForm sem uma janela." },
		{ "VGJ1181E", "Não é possível utilizar KeyObject.getChar() para teclas virtuais." },
		{ "VGJ1182E", "Não é possível utilizar KeyObject.getCookedChar() para teclas virtuais." },
		{ "VGJ1183E", "Falha na recuperação da cadeia de resultado do prompt." },
		{ "VGJ1184E", "A chave da mensagem da ajuda ''''{0}'''' não foi localizada no pacote de "
			+ "recursos ''''{1}''''." },
		{ "VGJ1185E", "Subscrito de matriz inválido." },
		{ "VGJ1186E", "Não é possível inicializar a biblioteca da UI do Console." },
		{ "VGJ1187E", "ERRO INTERNO" },
		{ "VGJ1188E", "Foi recebido um aviso INTERRUPT." },
		{ "VGJ1189E", "Não é possível ter um item de menu invisível sem acelerador." },
		{ "VGJ1190E", "Não é possível criar um ConsoleLabel sem uma janela." },
		{ "VGJ1191E", "O item de menu {0} não cabe na janela." },
		{ "VGJ1192E", "O item de menu ''''{0}'''' não existe." },
		{ "VGJ1193E", "Conflito de mnemônicos do menu (tecla={0})." },
		{ "VGJ1194E", "Não há nenhum formulário ativo." },
		{ "VGJ1195E", "Deve ter um formulário ativo para MATRIZ DE EXIBIÇÃO." },
		{ "VGJ1196E", "Deve ter um formulário ativo para MATRIZ DE LEITURA." },
		{ "VGJ1197E", "Não é possível iniciar o loop do evento sem comando atual." },
		{ "VGJ1198E", "Nenhum editor de blob foi especificado." },
		{ "VGJ1199E", "ERRO INTERNO: Nenhum objeto de formatação" },
		{ "VGJ1200E", "Nenhum Arquivo da Ajuda foi especificado." },
		{ "VGJ1201E", "Nenhuma mensagem da Ajuda foi especificada." },
		{ "VGJ1202E", "O menu não está planejado." },
		{ "VGJ1203E", "Não há nenhuma matriz de tela atual." },
		{ "VGJ1204E", "Não há nenhum item de menu visível." },
		{ "VGJ1205E", "O nome da nova janela era nulo." },
		{ "VGJ1206E", "Tentativa de abrir uma janela nula." },
		{ "VGJ1207E", "Ocorreu uma exceção no prompt." },
		{ "VGJ1208E", "Foi recebido um aviso QUIT." },
		{ "VGJ1209E", "Não há nenhuma matriz de tela ativa." },
		{ "VGJ1210E", "Não há nenhum formulário ativo." },
		{ "VGJ1211E", "O menu não pode rolar para o item atual." },
		{ "VGJ1212E", "Atributo ''''{0}'''' desconhecido" },
		{ "VGJ1213E", "Erro no campo ''''{0}''''." },
		{ "VGJ1214E", "Não foram fornecidas variáveis suficientes." },
		{ "VGJ1215E", "Nome da janela ''''{0}'''' já foi utilizado." },
		{ "VGJ1216E", "O tamanho da janela é muito pequeno para a tela da ajuda." },
		{ "VGJ1217W", "Não há mais campos na direção que você está indo." },
		{ "VGJ1218W", "Não há mais linhas na direção que você está indo." },
		{ "VGJ1290E", "{0} não é um parâmetro válido para a função Blob/Clob." },
		{ "VGJ1301E", "Erro de Preenchimento do Relatório {0}." },
		{ "VGJ1302E", "Erro de Exportação do Relatório {0}." },
		{ "VGJ1303E", "Erro de Acesso Dinâmico ao Relatório, conteúdo não localizado. {0}" },
		{ "VGJ1304E", "Nome de conexão incorreto" },
		{ "VGJ1305E", "Não existe a conexão com o nome {0} especificado." },
		{ "VGJ1306E", "Mapeamento de tipo de Relatório e EGL incorreto. Verifique a tabela de "
			+ "mapeamento." },
		{ "VGJ1401E", "O campo ''''{0}'''' na posição ({1},{2}) não está dentro do formulário." },
		{ "VGJ1402E", "O campo ''''{0}'''' sobrepõe ''''{1}''''." },
		{ "VGJ1403E", "Erro interno: Não é possível determinar o grupo de formulários." },
		{ "VGJ1404E", "O formulário ''''{0}'''' não se encaixa em nenhuma área flutuante." },
		{ "VGJ1405E", "As coordenadas do campo ''''{0}'''' são inválidas." },
		{ "VGJ1406E", "Não é possível obter a associação da impressão." },
		{ "VGJ1407E", "Não existe nenhum tamanho de dispositivo de impressão adequado." },
		{ "VGJ1408E", "Impressora ''''{0}'''' não localizada." },
		{ "VGJ1409E", "Não existe nenhum dispositivo de exibição para os formulários." },
		{ "VGJ1410E", "Não existe nenhum tamanho de dispositivo compatível para os formulários exibidos." },
		{ "VGJ1411E", "A classe do formulário da ajuda ''''{0}'''' não existe." },
		{ "VGJ1412E", "Atributo ''''{0}'''' desconhecido." }
	};

	/**
	 * Required by ListResourceBundle, which calls it once to build its lookup map. Rows added to
	 * or changed in the array after that load are not seen by lookups on the same bundle instance.
	 */
	public Object[][] getContents()
	{
		// Returns the shared static array itself, not a copy, so a caller that writes into it
		// changes the array for every user of this class.
		return contents;
	}
}
