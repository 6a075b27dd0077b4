/*
 * Holds one finger row: id, member name, image bytes, number, code.
 */
package com.valterix.digitalpersonafingerprint.model

class Fprint(var id: Int, var filename: String, var image_name: ByteArray, var finger_number: Int, var fingercode: String)
