package com.ixnolia.api.utils;

public class Texto {
	
	/**
	 * Convierte un String a formato CapitalCase
	 * @param texto String en cualquier formato
	 * @return String en formato CapitalCase
	 */
	public static String primeraLetraMayuscula(String texto)
	{
		if(texto == null)
			return "";

		if(texto.isEmpty())
			return "";

		texto = texto.toLowerCase();
		texto = numRomanoMayuscula(texto);
		
		char caracteres[] = texto.toCharArray();
		
		caracteres[0] = Character.toUpperCase(caracteres[0]);
		
		for (int i = 0; i < texto.length()-1; i++) {
			if(caracteres[i] == ' ' || caracteres[i] == '.' || caracteres[i] == ',' || caracteres[i] == '(')
			{
				caracteres[i+1] = Character.toUpperCase(caracteres[i+1]);
			}
		}
		
		return new String(caracteres);
	}
	
	private static String numRomanoMayuscula(String texto)
	{
		String resultado = texto;
		resultado = " "+resultado+" ";
		
		resultado = resultado.replace(" i ", " I ");
		resultado = resultado.replace(" ii ", " II ");
		resultado = resultado.replace(" iii ", " III ");
		resultado = resultado.replace(" iv ", " IV ");
		resultado = resultado.replace(" v ", " V ");
		resultado = resultado.replace(" vi ", " VI ");
		resultado = resultado.replace(" vii ", " VII ");
		resultado = resultado.replace(" viii ", " VIII ");
		resultado = resultado.replace(" ix ", " IX ");
		resultado = resultado.replace(" x ", " X ");
		
		return resultado.substring(1, resultado.length()-1);
	}
	
	/**
	 * Regresa verdadero si contiene algun dato mayor a espacios, enters, tab, vacio o null
	 * @param texto String a validar
	 * @return Booleano si contiene algun dato válido
	 */
	public static boolean contieneAlgo(String texto)
	{
		texto = quitarEspacios(texto);

		return texto.isEmpty() ? false : true;
	}
	
	/**
	 * Remueve los espacios, enters y tab en la cadena
	 * @param texto
	 * @return String con los espacios, enters y tabs removidos
	 */
	public static String quitarEspacios(String texto)
	{
		if(texto == null)
			return "";

		return texto.replace(" ", "").replace("\n", "").replace("\t", "");
	}
		
	/**
	 * Regresa un String con solo 2 decimales
	 * @param variable Esta variable String es de tipo decimal
	 * @return String con 2 decimales solamente de tipo String
	 */
	public static String dosDecimales(String variable){
		
		String nuevoString="";
		
		if(variable == null)
			return "";

		if(variable.isEmpty())
			return "0.00";

		boolean hay=false;
		int decimales=0;
		
		for(int i=0 ; i<variable.length(); i++)
		{
			char caracter = variable.charAt(i);
			if(caracter=='.'){
				hay=true;
			}else{
				
				if(hay){
					decimales+=1;
				}
			}
			if(decimales>2){
				break;
			}else{
				nuevoString+=caracter;
			}
			
		}
		
		if(decimales==1){
			nuevoString=nuevoString+"0";
		}
		
		return nuevoString;
	}
	
	/**
	 * Regresa un String con solo 1 decimal
	 * @param variable Esta variable String es de tipo decimal
	 * @return String con un decimal solamente de tipo String
	 */
	public static String unDecimal(String variable){
		String nuevoString="";
		
		if(variable == null)
			return "";
		
		if(variable.isEmpty())
			return "0";
		
		if(!Parse.tryParseDouble(variable))
			return variable;
		
		if(variable.equals("10.000"))
			return "10";
		
		boolean hay=false;
		int decimales=0;
		
		for(int i=0 ; i<variable.length(); i++)
		{
			char caracter = variable.charAt(i);
			if(caracter=='.'){
				hay=true;
			}else{
				
				if(hay){
					decimales+=1;
				}
			}
			if(decimales>1){
				break;
			}else{
				nuevoString+=caracter;
			}
			
		}
		
		return nuevoString;
	}
	
}
