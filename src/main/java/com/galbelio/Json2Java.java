package com.galbelio;

/**
 * Declares no fields or methods.
 */
public class Json2Java {

}
