/*
 * Shows each organization's name as a row of a list and wires two actions per row. Tapping a row
 * opens the Member screen with that organization's name. The "more" icon opens a popup menu with
 * delete, rename and convert. Each database action opens the shared DatabaseAccess, makes its
 * change and closes it again. The host's getOrganization() or createPdf() is then called only when
 * the context is an Organization activity.
 */
package com.valterix.digitalpersonafingerprint.adapter

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.valterix.digitalpersonafingerprint.R
import com.valterix.digitalpersonafingerprint.db.DatabaseAccess
import com.valterix.digitalpersonafingerprint.model.Org
import com.valterix.digitalpersonafingerprint.ui.Member
import com.valterix.digitalpersonafingerprint.ui.Organization

/**
 * Delete and rename still write to the database with any other context, but then no host method is
 * called, and convert does nothing.
 */
class OrganizationAdapter(var mContext: Context, var orglist: ArrayList<Org>) :
    RecyclerView.Adapter<OrganizationAdapter.RVViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RVViewHolder {

        return RVViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.organizationadapter, viewGroup, false)
        )
    }

    override fun onBindViewHolder(rvViewHolder: RVViewHolder, position: Int) {

        val org = orglist[position]

        rvViewHolder.org_name.text = org.name


        rvViewHolder.itemView.setOnClickListener {
            val intent = Intent(mContext, Member::class.java)

            // Member gets the organization's name, not its id, under the "orgname" key.
            intent.putExtra("orgname",org.name)

            mContext.startActivity(intent)
        }


        rvViewHolder.more.setOnClickListener {
            // The position is captured when the row is bound, so the menu acts on whatever entry
            // sits at that index of orglist when an item is clicked.
            popMenu(rvViewHolder.more, position)
        }
    }

    override fun getItemCount(): Int {
        return orglist.size
    }

    inner class RVViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var org_name: TextView = itemView.findViewById(R.id.org_name)
        var more: ImageView = itemView.findViewById(R.id.more)


    }

    /**
     * Builds a fresh PopupMenu anchored to the tapped icon on every call, and dispatches on the
     * chosen item's id.
     */
    fun popMenu(more: View, pos: Int) {

        val menu = PopupMenu(mContext, more)

        menu.inflate(R.menu.moremenu)

        menu.setOnMenuItemClickListener { item ->

            when (item.itemId) {

                R.id.delete -> {

                    // The organization is deleted by its id, but its members are deleted by
                    // matching the organization's name. Both values are read from orglist before
                    // the host is called.
                    val databaseAccess = DatabaseAccess.getInstance(mContext)
                    databaseAccess!!.open()
                    databaseAccess.deleteOrganization(orglist[pos].id.toString())
                    databaseAccess.deleteMembers(orglist[pos].name)
                    databaseAccess.close()


                    // The smart cast does not apply to the var property, so an explicit cast
                    // follows the type check.
                    if(mContext is Organization){
                            (mContext as Organization).getOrganization()
                    }

                }
                R.id.rename -> {

                    val dialog = Dialog(mContext)
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog.setContentView(R.layout.dialogorganization)
                    // The dialog can be dismissed with the back key or the back/close icons and
                    // cancel button, but not by touching outside it.
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.setCancelable(true)

                    val title = dialog.findViewById<TextView>(R.id.title1)
                    title.text = "Update Organization"

                    val back =
                        dialog.findViewById<ImageView>(R.id.back)
                    back.setOnClickListener {
                        dialog.dismiss()
                    }

                    val close =
                        dialog.findViewById<ImageView>(R.id.close)
                    close.setOnClickListener {
                        dialog.dismiss()
                    }

                    val orgname = dialog.findViewById<EditText>(R.id.edit_username)
                    // The field is pre-filled with the current name so the user edits it rather
                    // than retyping it.
                    orgname.setText(orglist[pos].name)

                    val add = dialog.findViewById<AppCompatButton>(R.id.add)
                    add.text =  "Update"

                    add.setOnClickListener {

                        val orgnam = orgname.text.toString()

                        // Only a zero-length string is rejected; a value such as "  " passes and
                        // is written as the new name.
                        if (TextUtils.isEmpty(orgnam)) {
                            orgname.error = "Enter Organization Name ..."
                        } else {

                            val databaseAccess = DatabaseAccess.getInstance(mContext)
                            databaseAccess!!.open()

                            // The row is updated in place by its id, so the organization keeps its
                            // id and only its name changes.
                            databaseAccess.updateOrganization(
                                orgnam,
                                orglist[pos].id.toString()
                            )
                            databaseAccess.close()

                            if(mContext is Organization){
                                (mContext as Organization).getOrganization()
                            }


                            dialog.dismiss()
                        }


                    }

                    val cancel = dialog.findViewById<AppCompatButton>(R.id.cancel)

                    cancel.setOnClickListener {
                        dialog.dismiss()
                    }

                    dialog.show()

                }
                R.id.convert -> {

                        if(mContext is Organization){
                            (mContext as Organization).createPdf(orglist[pos].name)
                        }


                }


            }

            // Each branch reports the item click as not consumed.
            false
        }

        menu.show()

    }


}
