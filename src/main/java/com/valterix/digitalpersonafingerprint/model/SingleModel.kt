/*
 * Holds one singles row: id as text, image bytes.
 */
package com.valterix.digitalpersonafingerprint.model

class SingleModel (var id:String, var image_name: ByteArray)
