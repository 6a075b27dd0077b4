/*
 * Lists members by filename and routes user actions. Tapping a row opens Fingers with the filename
 * in the "filename" extra. The overflow icon opens a popup menu with rename, delete and convert.
 * Rename and delete open DatabaseAccess, change the record keyed by the member's id as a string,
 * close the connection, and then call getMember when the context is the Member activity. Convert
 * passes the filename to Member.createPdf. The adapter never edits memberlist itself, so a changed
 * row only appears when the Member context reloads the list.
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
import com.valterix.digitalpersonafingerprint.model.Mem
import com.valterix.digitalpersonafingerprint.ui.Fingers
import com.valterix.digitalpersonafingerprint.ui.Member

class MemberAdapter(
    var mContext: Context,
    var memberlist: ArrayList<Mem>)

    : RecyclerView.Adapter<MemberAdapter.RVViewHolder>() {

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        i: Int
    ): RVViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.memberadapter, viewGroup, false)
        return RVViewHolder(view)
    }

    override fun onBindViewHolder(
        rvViewHolder: RVViewHolder,
        i: Int
    ) {
        val data = memberlist[i]
        rvViewHolder.emp_name.text = data.filename


        rvViewHolder.itemView.setOnClickListener {
            val intent: Intent = Intent(mContext, Fingers::class.java)
            intent.putExtra("filename", data.filename)
            mContext.startActivity(intent)
        }
        rvViewHolder.more.setOnClickListener {
            // Passes the index captured at bind time; popMenu reads memberlist[pos] only when a
            // menu item is chosen.
            popMenu(rvViewHolder.more, i)
        }

    }

    override fun getItemCount(): Int {
        return memberlist.size
    }

    class RVViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var emp_name: TextView
        var more: ImageView


        init {
            emp_name = itemView.findViewById(R.id.emp_name)
            more = itemView.findViewById(R.id.more)


        }
    }


    /**
     * Builds a new popup anchored to the tapped icon on every click. All database work happens
     * inside the item listener.
     */
    fun popMenu(more: View, pos: Int) {
        val menu = PopupMenu(mContext, more)
        menu.inflate(R.menu.moremenu2)
        menu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.rename -> {

                    val dialogMember = Dialog(mContext)
                    dialogMember.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialogMember.setContentView(R.layout.dialogmember)
                    // Touching outside the dialog does not dismiss it, but the back key does,
                    // because the dialog is still cancelable.
                    dialogMember.setCanceledOnTouchOutside(false)
                    dialogMember.setCancelable(true)
                    dialogMember.findViewById<ImageView>(R.id.back).setOnClickListener { view -> dialogMember.dismiss() }
                    dialogMember.findViewById<ImageView>(R.id.close).setOnClickListener { view -> dialogMember.dismiss() }
                    val edit_username = dialogMember.findViewById<EditText>(R.id.edit_username)
                    // The dialog is pre-filled with the current name, so the user edits the name
                    // instead of retyping it.
                    edit_username.setText(memberlist[pos].filename)
                    dialogMember.findViewById<AppCompatButton>(R.id.add).setOnClickListener { view ->

                        if (TextUtils.isEmpty(edit_username.text.toString())) {
                            edit_username.error = "Enter Member Name ..."
                        } else {
                            // getInstance returns a nullable value, and !! throws a
                            // NullPointerException if it is null.
                            val databaseAccess =
                                DatabaseAccess.getInstance(mContext)!!
                            databaseAccess.open()

                            // The new name and the id as a string are passed in that order. The
                            // dialog is not dismissed after saving, so it stays open until back,
                            // close or cancel is pressed.
                            databaseAccess.updateMember(edit_username.text.toString(),
                                memberlist[pos].id.toString())
                            databaseAccess.close()


                            // With any other context, the database is still updated but the list
                            // is not reloaded.
                            if(mContext is Member){
                                ((mContext as Member).getMember())
                            }

                        }
                    }

                    dialogMember.findViewById<AppCompatButton>(R.id.cancel).setOnClickListener { view ->
                        dialogMember.dismiss() }

                    dialogMember.show()

                }

                R.id.delete -> {
                    val databaseAccess =
                        DatabaseAccess.getInstance(mContext)!!
                    databaseAccess.open()

                    // The record is deleted as soon as the item is tapped, with no confirmation
                    // step.
                    databaseAccess.deleteMember(memberlist[pos].id.toString())
                    databaseAccess.close()
                    if(mContext is Member) {
                        (mContext as Member).getMember()

                    }
                }


                R.id.convert -> {
                    // Conversion happens only when the adapter is hosted by Member; otherwise this
                    // item does nothing.
                    if(mContext is Member) {
                        (mContext as Member).createPdf(memberlist[pos].filename)
                    }
                    }

            }
            // Returns false for every item, including ids not matched above, so the click is
            // reported as not consumed.
            false
        }
        menu.show()
    }


}
