/*
 * Holds one member row: id, name and organization name.
 */
package com.valterix.digitalpersonafingerprint.model

class Mem(var id: Int, var filename: String, var organization_name: String)
