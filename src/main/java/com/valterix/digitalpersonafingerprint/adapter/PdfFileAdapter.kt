/*
 * Lists PDF file paths in a RecyclerView and acts on the file behind each row. Each bound row
 * shows the file name cut from the path, its last-modified date, its full path and a size in KB or
 * MB, and tapping the row opens PdfViewer with the absolute path in the "path" extra. The row's
 * menu button opens a popup whose items open, rename, print, delete or share that file. Rename and
 * delete are confirmed in a dialog and then call refresh() when the context is a Pdf. Printing
 * hands the path to PdfPrintAdapter.
 */
package com.valterix.digitalpersonafingerprint.adapter

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.valterix.digitalpersonafingerprint.R
import com.valterix.digitalpersonafingerprint.ui.Pdf
import com.valterix.digitalpersonafingerprint.ui.PdfViewer
import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * file_list supplies the paths by row index, and context is used to start activities, build
 * dialogs and toasts, and is checked for being a Pdf.
 */
class PdfFileAdapter(
    var file_list: ArrayList<String>,
    var context: Context
    ) : RecyclerView.Adapter<PdfFileAdapter.MyViewHolder>() {
        /**
         * Overwritten by every onBindViewHolder with the path of the row just bound, so it holds
         * the last bound row's path rather than that of any particular row.
         */
        var File_Path: String? = null

        /**
         * Caches the row's views, looked up once by id from the inflated pdfadapter layout.
         */
        class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var title: TextView = itemView.findViewById(R.id.title)
            var path: TextView = itemView.findViewById(R.id.path)
            var date: TextView = itemView.findViewById(R.id.date)
            var size: TextView = itemView.findViewById(R.id.size)
            var menu_btn: ImageView = itemView.findViewById(R.id.menu_btn)
            var view: View = itemView.findViewById(R.id.view)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.pdfadapter, parent, false)
            return MyViewHolder(view)
        }

override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
    File_Path = file_list[position]

    try {
        // The name is everything after the last slash, so /storage/docs/a.pdf gives a.pdf; a path
        // with no slash yields the whole string, because lastIndexOf returns -1 and -1 + 1 is 0.
        val file_name = File_Path.toString().substring(File_Path.toString().lastIndexOf("/") + 1)
        holder.title.text = file_name

        // Code to get file last modified date
        val file = File(file_list[position])
        // Shows the last-modified time as day, short month name and four-digit year; a missing
        // file reports 0 from lastModified(), which formats as the epoch date.
        val sdf = SimpleDateFormat("dd-MMM-yyyy")
        val creationDate = sdf.format(Date(file.lastModified()))
        holder.date.text = creationDate

        holder.path.text = File_Path.toString()

        // Code for getting file size...
        val file_length = (File(file_list[position]).length()) / 1024
        val file_size = file_length.toDouble()

        val kb = 1024.0
        // Above 1024 KB the value is shown in MB: 3,000,000 bytes give 2929 KB, and 2929 / 1024
        // formats as 2.86 MB with at most two decimals.
        if (file_size > kb) { // if in mb
            val dec = DecimalFormat("#0.##").format(file_size / kb)
            holder.size.text = "$dec  MB"
        } else { // if in kb
            val dec = DecimalFormat("#0.##").format(file_size)
            holder.size.text = "$dec  KB"
        }
    } catch (e: Exception) {
    }

    // On item click open the PDF in the viewer
    holder.itemView.setOnClickListener {
        val pdf_file = File(file_list[position])
        val intent = Intent(context, PdfViewer::class.java)
        // The absolute path is passed, so PdfViewer receives a full path even when the list holds
        // a relative one.
        intent.putExtra("path", pdf_file.absoluteFile.toString())
        context.startActivity(intent)
    }

    holder.menu_btn.setOnClickListener {
        popMenu(holder, position, file_list[position])
    }
}

        /**
         * Builds the row's popup from option_menu_pdf, anchored on its menu button; only share
         * uses file_path, while the other items re-read file_list[position].
         */
        private fun popMenu(holder: MyViewHolder, position: Int, file_path: String) {
            val popupMenu = PopupMenu(context, holder.menu_btn)
            popupMenu.inflate(R.menu.option_menu_pdf)
            popupMenu.setOnMenuItemClickListener { item ->
                when (item.itemId) {

                    //#################### Open File ###################################
                    R.id.open -> {
                        try {
                            val pdf_file = File(file_list[position])
                            val intent = Intent(context, PdfViewer::class.java)
                            intent.putExtra("path", pdf_file.absoluteFile.toString())
                            context.startActivity(intent)
                        } catch (e: Exception) {
                        }
                    }

                    //#################### Rename  ###################################
                    R.id.rename -> {
                        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(context)
                        alertDialog.setTitle("Update")
                        alertDialog.setMessage("Do you Want to Update ?")

                        val input = EditText(context)

                        input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        val old_file_name = file_list[position]

                        var file_name = File(old_file_name).name

                        // The extension is stripped for editing only when a dot appears after the
                        // first character, so a name like .hidden stays whole and report.v2.pdf
                        // becomes report.v2.
                        if (file_name.indexOf(".") > 0) {
                            file_name = file_name.substring(0, file_name.lastIndexOf("."))
                        }
                        // Taken from the last dot of the full path, so report.v2.pdf gives pdf,
                        // which is re-appended to whatever name is typed.
                        val extension = old_file_name.substring(old_file_name.lastIndexOf(".") + 1)

                        input.setText(file_name)
                        alertDialog.setView(input)

                        alertDialog.setCancelable(true)

                        // Setting Positive "Update" Button
                        alertDialog.setPositiveButton("Update") { dialog, which ->
                            try {
                                // Trims spaces and control characters from both ends before the
                                // name is checked and used.
                                val text_file_name = input.text.toString().trim { it <= ' ' }

                                val file = File(file_list[position])

                                // updating to new file name...
                                val new_file_name =
                                    File(file_list[position]).absoluteFile.parent.toString() + "/" + text_file_name + "." + extension
                                // The new file stays in the same parent directory; an empty name
                                // or a failed rename is reported as not updated.
                                Toast.makeText(context, if (text_file_name.isNotEmpty() && file.renameTo(File(new_file_name))) "Updated" else "Not Updated", Toast.LENGTH_SHORT).show()
                                // The refresh runs after every attempt, whether the rename
                                // succeeded or not, as long as the context is a Pdf.
                                if (context is Pdf)
                                    (context as Pdf).refresh()
                            } catch (e: Exception) {
                            }
                        }
                        // Setting Negative "Cancel" Button
                        alertDialog.setNegativeButton(
                            "Cancel"
                        ) { dialog, which ->
                            dialog.cancel()
                        }

                        val dialog = alertDialog.create()
                        dialog.show()
                        dialog.window!!.setBackgroundDrawableResource(android.R.color.white)
                    }

                    //#################### Print File ###################################
                    R.id.print -> {
                        try {
                            val pdf_file = File(file_list[position])
                            // The print job runs through PdfPrintAdapter, which reads the file
                            // whose absolute path is passed as jobName.
                            val printManager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager

                            val printAdapter: PrintDocumentAdapter?
                            var jobName = ""
                            try {
                                jobName = pdf_file.absolutePath
                                printAdapter = PdfPrintAdapter(context, jobName)
                                val printAttributes: PrintAttributes = PrintAttributes.Builder().build()
                                // The job is titled "Document" and starts with default
                                // PrintAttributes.
                                printManager.print("Document", printAdapter, printAttributes)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } catch (e: Exception) {
                        }
                    }

                    //#################### Delete File ###################################
                    R.id.delete -> {
                        val alertDialog = AlertDialog.Builder(context)
                        alertDialog.setTitle("Delete")
                        alertDialog.setMessage("Are you sure to Delete ?")

                        // Setting Positive "Yes" Button
                        alertDialog.setPositiveButton("Yes") { dialog, which ->

                            try {
                                val file = File(file_list[position])
                                // A missing file produces no toast and no refresh.
                                if (file.exists()) {
                                    // delete() returns false on failure instead of throwing, which
                                    // selects the "Not Deleted" message.
                                    Toast.makeText(context, if (file.delete()) "Deleted" else "Not Deleted", Toast.LENGTH_SHORT).show()
                                    if (context is Pdf) (context as Pdf).refresh()
                                }
                            } catch (e: Exception) {
                            }
                        }

                        // Setting Negative "NO" Button
                        alertDialog.setNegativeButton("No", null)
                        val alertDialog2 = alertDialog.create()
                        alertDialog2.show()
                    }

                    //#################### Share File ###################################
                    R.id.share -> {
                        try {
                            // The content URI uses the authority packageName plus ".provider",
                            // which has to match the app's declared FileProvider; a path outside
                            // its configured paths throws, and the catch swallows it, so nothing
                            // is shared.
                            val file = FileProvider.getUriForFile(
                                context, context.applicationContext.packageName + ".provider", File(file_path)
                            )
                            val intentShareFile = Intent(Intent.ACTION_SEND)

                            intentShareFile.type = "application/pdf"
                            intentShareFile.putExtra(
                                Intent.EXTRA_SUBJECT, "Share File"
                            )
                            intentShareFile.putExtra(
                                Intent.EXTRA_STREAM, file
                            )
                            // Wraps the send intent in a chooser so the user picks the receiving
                            // app.
                            context.startActivity(
                                Intent.createChooser(
                                    intentShareFile, "share:"
                                )
                            )
                        } catch (e: Exception) {
                        }
                    }
                }
                // Returning false reports the menu item click as not consumed.
                false
            }
            popupMenu.show()
        }

        override fun getItemCount(): Int {
            return file_list.size
        }
    }
