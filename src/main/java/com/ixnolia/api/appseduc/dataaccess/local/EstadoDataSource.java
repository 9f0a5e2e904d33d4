/*
 * Declares a class whose body is empty, holding no fields or methods.
 */
package com.ixnolia.api.appseduc.dataaccess.local;

public class EstadoDataSource {

} // EstadoDataSource
