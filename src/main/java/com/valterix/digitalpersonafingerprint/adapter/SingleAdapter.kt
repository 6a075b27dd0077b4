/*
 * Shows stored fingerprint images in a RecyclerView list, one row per SingleModel, and gives each
 * row a share action and a delete action. onBindViewHolder decodes the model's image_name bytes
 * into a Bitmap for display. The share button decodes them again and passes the Bitmap to ShareIt,
 * which writes a PNG to the external cache and opens a send chooser through a FileProvider URI.
 * The delete button removes the row's record through DatabaseAccess and, when the context is a
 * SingleViewer, calls its getSingle.
 */
package com.valterix.digitalpersonafingerprint.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import com.valterix.digitalpersonafingerprint.R
import com.valterix.digitalpersonafingerprint.db.DatabaseAccess
import com.valterix.digitalpersonafingerprint.model.SingleModel
import com.valterix.digitalpersonafingerprint.ui.SingleViewer

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList

/**
 * finger_list is indexed by adapter position, and getItemCount reports its size.
 */
class SingleAdapter(var mContext: Context, var finger_list: ArrayList<SingleModel> ) :
        RecyclerView.Adapter<SingleAdapter.RVViewHolder>(){



    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RVViewHolder {
        val inflater = LayoutInflater.from(mContext)
        return RVViewHolder(inflater.inflate(R.layout.singleadapter, viewGroup, false))

    }


    override fun onBindViewHolder(holder: RVViewHolder, position: Int) {

        // decodeByteArray returns null for bytes it cannot decode, which leaves the ImageView
        // empty.
        val bmp = BitmapFactory.decodeByteArray(finger_list[position].image_name, 0, finger_list[position].image_name.size)

        holder.image_finger.setImageBitmap(bmp)


holder.share.setOnClickListener {

        // Decodes the bytes again rather than reusing the bound bitmap, so a null result makes
        // ShareIt return without sharing.
        val bmp = BitmapFactory.decodeByteArray(finger_list[position].image_name, 0, finger_list[position].image_name.size)
        ShareIt(bmp)
}

holder.delete.setOnClickListener {
    // The database is opened only for this delete and closed right after it.
    val databaseAccess=DatabaseAccess.getInstance(mContext)!!
    databaseAccess.open()
    databaseAccess.deleteSingle(finger_list[position].id)
    databaseAccess.close()

    // Only a SingleViewer host gets the getSingle call, so any other context keeps showing the
    // row.
    if (mContext is SingleViewer) {
        (mContext as SingleViewer).getSingle()

    }
}


    }

    override fun getItemCount(): Int {
        return finger_list.size
    }

    class RVViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        var  image_finger: ImageView =
            itemView.findViewById(R.id.image_finger)

        var  share: ImageView =
            itemView.findViewById(R.id.share)

        var  delete: ImageView =
            itemView.findViewById(R.id.delete)



    }

    private fun ShareIt(bitmap: Bitmap?) {

        // A null bitmap ends the share before anything is written.
        val image: Bitmap = bitmap ?: return
        val file =
            File(mContext.externalCacheDir.toString() + "Image.png")

        // A failed write prints the stack trace and returns before the chooser is shown.
        try {
            val fos =
                FileOutputStream(file.toString())
            // Quality 100 has no effect here, because PNG is lossless.
            image.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return
        } catch (e: IOException) {
            e.printStackTrace()
            return
        }
        // The authority is the package name plus ".provider", and getUriForFile throws if no
        // FileProvider is declared with that authority.
        val URI = FileProvider.getUriForFile(
            mContext,
            mContext.applicationContext.packageName + ".provider", file
        )
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "image/*"
        shareIntent.putExtra(Intent.EXTRA_STREAM, URI)
        mContext.startActivity(Intent.createChooser(shareIntent, "Share with"))

    }
}
