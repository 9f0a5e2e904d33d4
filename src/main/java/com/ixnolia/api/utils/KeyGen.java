package com.ixnolia.api.utils;

import java.security.SecureRandom;

public class KeyGen {

	private static final SecureRandom RANDOM = new SecureRandom();

	public static String numeros = "0123456789";
	public static String letras = "abcdefghijklmnopqrstuvwxyz";
	public static String letrasM = "abcdefghijklmnopqrstuvwxyz".toUpperCase();
	
	public static String cadena = numeros+letras+letrasM;
	
	/**
	 * Genera una clave del tamaño indicado que contiene numeros y letras minusculas y mayusculas
	 * @return Clave de numeros y letras minusculas y mayusculas
	 */
	public static String getKeyAlphanumeric(int tamanio){
		String clave = "";
		
		for (int i = 0; i < tamanio; i++) {
			clave+=cadena.charAt(RANDOM.nextInt(cadena.length()));
		}
		
		return clave;
	}
	
	/**
	 * Genera una clave del tamaño indicado con solo numeros
	 * @return Clave de digitos numericos
	 */
	public static String getKeyNumeric(int tamanio){
		String clave = "";
		
		for (int i = 0; i < tamanio; i++) {
			clave+=numeros.charAt(RANDOM.nextInt(numeros.length()));
		}
		
		return clave;
	}
	
}
