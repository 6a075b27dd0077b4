package com.valterix.digitalpersonafingerprint.model

/**
 * One row of the organization table: the integer id and the orgname column.
 */
class Org(var id: Int, var name: String)
