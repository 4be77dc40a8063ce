/*
 * Lets a subclass obtain a cropped picture from the camera or the gallery and receive its file
 * path through imgPicked. photo shows a chooser and either starts takePhoto or choosePhoto
 * directly, or first asks for permissions, with onRequestPermissionsResult resuming the chosen
 * action once granted. Both sources come back to onActivityResult, which hands the image to
 * cropAndroid; the crop result is turned into a filesystem path by getRealFilePath and passed to
 * imgPicked with the tag saved by photo. picTag, imageUri and cropUri carry state between these
 * calls, so a new photo call replaces the tag of any pick still in progress.
 */
package com.zalralio.commonlibrary.ui

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.util.Log
import android.widget.Toast

import com.yalantis.ucrop.UCrop
import com.zalralio.commonlibrary.R
import com.zalralio.commonlibrary.dLog

import java.io.File

/**
 * 调用相机进行拍照或开启相册选择照片并裁剪
 */
abstract class BasePickPicActivity:BaseActivity() {
    val TAG = "heimuBasePickPicActivity"
    val REQUESTCODE_PICK = 1
    /**
     * onActivityResult matches request codes by value, so 0, REQUESTCODE_PICK, 1120 and
     * UCrop.REQUEST_CROP must stay distinct.
     */
    var REQUESTCODE_CAMERA = 0
        private set
    /**
     * Set by takePhoto and read when the camera returns, because the camera writes to this URI
     * instead of returning the image.
     */
    var imageUri:Uri? = null
    /**
     * File URI the system crop writes to; set by cropAndroid and read in the 1120 branch.
     */
    var cropUri: Uri? = null
    var output:File? = null
    /**
     * Set by photo and passed unchanged to imgPicked, so results can be told apart by the caller's
     * tag.
     */
    private var picTag:String = "defalut"
    val MY_PERMISSIONS_REQUEST_TAKE_PHOTO = 3
    val MY_PERMISSIONS_REQUEST_PICK_PHOTO = 4

    /**
     * 打开系统相机和相册
     * @param tag 设置标记，用以区别多个照片选择实例，用于返回结果时标记
     */
    fun photo(tag:String = "defalut", title: String = "选择来源", datas:Array<String>? = arrayOf("照相",
            "相册"), cancle: String = "取消") {
        picTag = tag
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        // The item index picks the source: 0 is the camera, which needs storage and camera
        // permission, and 1 is the gallery, which needs storage only. Any further item in datas
        // does nothing.
        builder.setItems(datas, { dialogInterface, i ->
            when (i) {
                0  -> {
                    if (ContextCompat.checkSelfPermission (this , Manifest.permission .WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission (this , Manifest.permission .CAMERA)
                                    == PackageManager.PERMISSION_GRANTED ) {
                        takePhoto()
                    } else {
                        ActivityCompat.requestPermissions(this,
                                arrayOf(Manifest.permission .WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission .CAMERA ),
                                MY_PERMISSIONS_REQUEST_TAKE_PHOTO)
                    }
                }
                1  -> {
                    if (ContextCompat.checkSelfPermission (this , Manifest.permission . WRITE_EXTERNAL_STORAGE )
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(
                                this ,
                                arrayOf(Manifest.permission . WRITE_EXTERNAL_STORAGE ),
                                MY_PERMISSIONS_REQUEST_PICK_PHOTO)
                    } else {
                        choosePhoto()
                    }
                }
                else -> {}
            }
        })
        builder.setNegativeButton(cancle) { dialogInterface, i -> dialogInterface.dismiss() }
        builder.show()
    }

    /**
     * 选择照片
     */
    fun choosePhoto() {
        // The gallery's answer arrives as a content URI in the result intent's data.
        val pickIntent = Intent(Intent.ACTION_PICK, null)
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(pickIntent, REQUESTCODE_PICK)
    }

    /**
     * 拍照
     */
    fun takePhoto() {
        //用于保存调用相机拍照后所生成的文件
        val file = File(Environment.getExternalStorageDirectory(), "camera")
        if (!file.exists())
            file.mkdir()
        // A millisecond timestamp gives each shot its own file name, for example
        // 1700000000000.jpg.
        output = File(file, System.currentTimeMillis().toString() + ".jpg")
        // The authority must match the FileProvider declared in the manifest as packageName plus
        // ".fileprovider", or getUriForFile throws.
        imageUri = FileProvider.getUriForFile(this,
                applicationContext.packageName + ".fileprovider", output!!)
        //启动拍照
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // With EXTRA_OUTPUT the camera writes the image to imageUri and returns no image in its
        // intent, which is why the URI is kept in a field.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivityForResult(intent, REQUESTCODE_CAMERA)
    }

    override fun onActivityResult(requestCode:Int, resultCode:Int, data: Intent?) {
        // The two codes are concatenated without a separator, so request 0 with RESULT_OK (-1)
        // logs "0-1".
        dLog(TAG, requestCode.toString()+resultCode.toString())
        when (requestCode) {
            REQUESTCODE_CAMERA -> {
                if (resultCode == Activity.RESULT_OK) {
                    //启动裁剪
                    try {
                        // If no app handles the crop action, starting it throws; the catch turns
                        // that into a toast.
                        cropAndroid(imageUri)
                    } catch (e: Exception) {
                        Toast.makeText(this, "程序崩溃", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Log.i("tag", "失败")
                }
            }
            REQUESTCODE_PICK -> {
                // A cancelled pick brings no data; this early return also skips the super call at
                // the end.
                if (data == null || data.data == null) return
                //启动裁剪
                cropAndroid(data.data)
            }
            UCrop.REQUEST_CROP -> {
                // A cancelled crop returns no intent and delivers nothing.
                if (resultCode != Activity.RESULT_OK || data == null) return
                // Reached only through crop, which starts UCrop; the output is the imageUri
                // destination given there.
                val resultUri = UCrop.getOutput(data)
                imgPicked(picTag, getRealFilePath(this, resultUri))
            }
            // Result of cropAndroid: the image was written to cropUri, so data is not read; a
            // cancelled crop wrote nothing.
            1120 -> {
                if (resultCode != Activity.RESULT_OK) return
                val img = getRealFilePath(this, cropUri)
                imgPicked(picTag, img)
            }
        }
        // Runs for unhandled codes and for handled ones that did not return early.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Crops uri with UCrop to a square of at most 200 by 200 pixels, writing into imageUri and
     * creating a timestamped file first if none exists. After takePhoto the destination is the
     * camera's own file. The result arrives as UCrop.REQUEST_CROP, and uri must not be null.
     */
    fun crop(uri:Uri?) {
        if (imageUri == null) {
            val file = File(Environment.getExternalStorageDirectory(), "camera")
            if (!file.exists())
                file.mkdir()
            output = File(file, System.currentTimeMillis().toString() + ".jpg")
            imageUri = FileProvider.getUriForFile(this,
                    applicationContext.packageName + ".fileprovider", output!!)
        }
        val option = UCrop.Options()
        option.setToolbarColor(resources.getColor(R.color.colorPrimary))
        option.setStatusBarColor(resources.getColor(R.color.colorPrimaryDark))
        UCrop.of(uri!!, imageUri!!)
                .withAspectRatio(1.0f, 1.0f)
                .withMaxResultSize(200, 200)
                .withOptions(option)
                .start(this)
    }

    fun cropAndroid(uri:Uri?) {
        // Extras such as crop, outputX and return-data are read by whichever app answers this
        // action, and they ask for a 100 by 100 result.
        val intent = Intent("com.android.camera.action.CROP")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("outputX", 100)         //输出图片大小
        intent.putExtra("outputY", 100)
        val file = File(Environment.getExternalStorageDirectory(), "camera")
        if (!file.exists())
            file.mkdir()
        val output = File(file, System.currentTimeMillis().toString() + ".jpg")
        // A plain file URI, unlike the FileProvider URI used by takePhoto; each call makes a new
        // timestamped target.
        cropUri = Uri.fromFile(output)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri)
        // Without inline data the result intent carries no image, so the 1120 branch reads cropUri
        // instead.
        intent.putExtra("return-data", false)           //设置为不返回数据
        startActivityForResult(intent, 1120)
        dLog(TAG, uri.toString())
    }

    /**
     * Receives picTag and the resolved path, which is null when getRealFilePath cannot resolve the
     * URI.
     */
    abstract fun imgPicked(tag:String, path:String?)

    /**
     * 获取相册、相机的权限
     * @param requestCode 请求码
     * @param permissions 权限
     * @param grantResults 结果
     */
    override fun onRequestPermissionsResult(requestCode:Int, permissions:Array<out String>, grantResults:IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == MY_PERMISSIONS_REQUEST_TAKE_PHOTO) {
            // Every requested permission must be granted. The isNotEmpty check matters because an
            // interrupted request returns empty results, and all() on an empty array is true.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                takePhoto()
            } else {
                Toast.makeText(this, "权限获取失败", Toast.LENGTH_SHORT).show()
            }
        }
        if (requestCode == MY_PERMISSIONS_REQUEST_PICK_PHOTO) {
            // The gallery request asked for a single permission, so the first result decides.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                choosePhoto()
            } else {
                Toast.makeText(this, "权限获取失败", Toast.LENGTH_SHORT).show()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun getRealFilePath(context: Context, uri: Uri?): String? {
        if (null == uri) return null
        val scheme = uri.scheme
        var data:String? = null
        when {
            scheme == null -> {
                data = uri.path
            }
            ContentResolver.SCHEME_FILE == scheme -> {
                data = uri.path
            }
            ContentResolver.SCHEME_CONTENT == scheme -> {
                val cursor = context.contentResolver.query(uri, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null)
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        val index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                        // getColumnIndex returns -1 when the provider has no DATA column.
                        if (index > -1) {
                            data = cursor.getString(index)
                        }
                    }
                    cursor.close()
                }
            }
        }
        return data
    }

    /**
     * Same lookup for content URIs, but it throws instead of returning null: getColumnIndexOrThrow
     * throws when the column is missing. The finally block closes the cursor on every path.
     */
    fun getRealPathFromURI(context:Context, contentUri:Uri):String {
        var cursor:Cursor? = null
        try {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            cursor = context.contentResolver.query(contentUri, proj, null, null, null)
            val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            return cursor.getString(column_index)
        }  finally {
            cursor?.close()
        }
    }
}
