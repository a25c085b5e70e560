/*
 * Holds only an empty main method that does nothing when run.
 */
package com.dranolor.upload.controller;

public class Test {

	public static void main(String[] args){
	}

}
