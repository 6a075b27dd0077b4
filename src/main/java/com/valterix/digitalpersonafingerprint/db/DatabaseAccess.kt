/*
 * Stores organizations, their members, each member's fingerprint images and standalone single
 * prints in a SQLite database, and turns rows into Org, Mem, Fprint and SingleModel objects.
 * Callers get the shared object from getInstance and must call open first, since every method
 * dereferences database with !!. Members point to their organization by name (oname), and fingers
 * point to their member by name (filename), not by id. So both update methods read the old name,
 * rename the parent row and then move the dependent rows to the new name.
 */
package com.valterix.digitalpersonafingerprint.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.valterix.digitalpersonafingerprint.model.Fprint
import com.valterix.digitalpersonafingerprint.model.Mem
import com.valterix.digitalpersonafingerprint.model.Org
import com.valterix.digitalpersonafingerprint.model.SingleModel

import java.util.ArrayList

class DatabaseAccess(context: Context?) {
    private val openHelper: SQLiteOpenHelper
    private var database: SQLiteDatabase? = null
    /**
     * Holds the cursor of the latest query; each read method reassigns it and closes it before
     * returning.
     */
    var c: Cursor? = null

    init {
        openHelper = DatabaseOpenHelper(context)
    }

    fun open() {
        // Calling open again replaces the stored connection with the one the helper returns.
        database = openHelper.writableDatabase
    }

    // Close the database connection
    fun close() {
        // The null check lets close be called before open without throwing.
        if (database != null) {
            database!!.close()
        }
    }

    fun deleteOrganization(id: String) {
        database!!.delete("organization", "id=?", arrayOf(id))
    }

    fun getOrganization(): ArrayList<Org> {
        val itemlist = ArrayList<Org>()
        // Columns are read by position, so the table must keep id first and the name second.
        c = database!!.rawQuery("SELECT * FROM organization", null)
        // moveToFirst is false on an empty table, so the empty list is returned.
        if (c!!.moveToFirst()) {
            while (!c!!.isAfterLast) {
                val id = c!!.getInt(0)
                val org_name = c!!.getString(1)
                val org = Org(id, org_name)

                itemlist.add(org)
                c!!.moveToNext()
            }
        }
        c!!.close()
        return itemlist
    }

    fun insertOrganization(org_name: String?) {
        val contentValues = ContentValues()
        contentValues.put("orgname", org_name)
        database!!.insert("organization", null, contentValues)
    }

    fun updateOrganization(org_name: String?, id: String) {
        // Members are kept by organization name, so the old name is read before the rename.
        c = database!!.rawQuery("SELECT orgname FROM organization WHERE id = ?", arrayOf(id))
        // Null when no organization has this id.
        val old_name = if (c!!.moveToFirst()) c!!.getString(0) else null
        c!!.close()

        var contentValues1 = ContentValues()
        contentValues1.put("orgname", org_name)
        database!!.update("organization", contentValues1, "id=?", arrayOf(id))


        contentValues1 = ContentValues()
        contentValues1.put("oname", org_name)
        // Every member whose oname held the old name is moved, e.g. renaming id 3 from "A" to "B"
        // updates all members with oname "A".
        database!!.update("member", contentValues1, "oname=?", arrayOf(old_name))
    }

    fun insertMember(file_name: String?, organization_name: String?) {
        val contentValues = ContentValues()
        contentValues.put("pname", file_name)
        // The organization is stored by name, which is what getMember and deleteMembers match on.
        contentValues.put("oname", organization_name)
        database!!.insert("member", null, contentValues)
    }

    fun deleteMembers(org_name: String) {
        // Matched against oname, so this removes every member of the named organization.
        database!!.delete("member", "oname=?", arrayOf(org_name))
    }

    fun deleteMember(id: String) {
        database!!.delete("member", "id=?", arrayOf(id))
    }

    fun updateMember(pname: String?, id: String) {
        // Prints are kept by member name, so the old name is read before the rename.
        c = database!!.rawQuery("SELECT pname FROM member WHERE id = ?", arrayOf(id))
        val old_name = if (c!!.moveToFirst()) c!!.getString(0) else null
        c!!.close()

        val contentValues1 = ContentValues()
        contentValues1.put("pname", pname)
        database!!.update("member", contentValues1, "id=?", arrayOf(id))

        val contentValues2 = ContentValues()
        contentValues2.put("filename", pname)
        // Finger rows whose filename equals the old member name follow the rename.
        database!!.update("finger", contentValues2, "filename=?", arrayOf(old_name))
    }

    fun getMember(org_name: String): ArrayList<Mem> {
        val itemlist = ArrayList<Mem>()
        // Positions 0, 1 and 2 are read as id, person name and organization name.
        c = database!!.rawQuery("SELECT * FROM member WHERE oname = ?", arrayOf(org_name))
        if (c!!.moveToFirst()) {
            while (!c!!.isAfterLast) {
                val id = c!!.getInt(0)
                val person_name = c!!.getString(1)
                val organization_name = c!!.getString(2)
                val fileName = Mem(id, person_name, organization_name)

                itemlist.add(fileName)
                c!!.moveToNext()
            }
        }
        c!!.close()
        return itemlist
    }

    fun insertSingleFinger(image_file: ByteArray?) {
        val contentValues = ContentValues()
        contentValues.put("finger", image_file)
        database!!.insert("singles", null, contentValues)
    }

    /**
     * file_name should be the member name, because getFinger and updateMember match fingers on it.
     */
    fun insertFinger(file_name: String?, image_file: ByteArray?, finger_number: Int, fcode: String) {
        val contentValues = ContentValues()
        contentValues.put("filename", file_name)
        contentValues.put("iname", image_file)
        contentValues.put("fnumber", finger_number)
        contentValues.put("fcode", fcode)
        database!!.insert("finger", null, contentValues)
    }

    fun getFinger(file_name: String): ArrayList<Fprint> {
        val itemlist = ArrayList<Fprint>()
        // Positions 0 to 4 are read as id, member name, image blob, finger number and code.
        c = database!!.rawQuery("SELECT * FROM finger WHERE filename = ?", arrayOf(file_name))
        if (c!!.moveToFirst()) {
            while (!c!!.isAfterLast) {
                val id = c!!.getInt(0)
                val filename = c!!.getString(1)
                val image_name = c!!.getBlob(2)
                val finger_number = c!!.getInt(3)
                val fingercode = c!!.getString(4)
                val fileName = Fprint(id, filename, image_name, finger_number, fingercode)

                itemlist.add(fileName)

                c!!.moveToNext()
            }
        }
        c!!.close()
        return itemlist
    }

    fun deleteSingle(id: String) {
        database!!.delete("singles", "id=?", arrayOf(id))
    }

    /**
     * Every access runs a new query, and the integer id becomes text, e.g. 7 becomes "7".
     */
    val singleFinger: ArrayList<SingleModel>
        get() {
            val models = ArrayList<SingleModel>()
            c = database!!.rawQuery("SELECT * FROM singles", null)
            if (c!!.moveToFirst()) {
                while (!c!!.isAfterLast) {
                    val id = "" + c!!.getInt(0)
                    val finger = c!!.getBlob(1)
                    val model = SingleModel(id, finger)
                    models.add(model)
                    c!!.moveToNext()
                }
            }
            c!!.close()
            return models
        }

    companion object {
        var instance: DatabaseAccess? = null

        // return the single instance of this class
        fun getInstance(context: Context?): DatabaseAccess? {
            if (instance == null) {
                instance = DatabaseAccess(context)
            }
            return instance
        }
    }
}
