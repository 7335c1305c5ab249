/*
 * Handles the events of one file download, mirroring them into DownloadManager's shared maps and
 * into KWebvWebInterface notifications. The progress percentage is stored in mDLProgressMap under
 * packageName and sent to the web interface, and success, failure and cancel each remove the url
 * entry from mDLManagerMap. After a success, the SHA-1 of the downloaded file is compared with the
 * "sha1" response header. On a mismatch where the APK check also fails, the file is deleted and a
 * new download starts with a fresh callback that has the same identity.
 */
package com.dt.h5toolbox.download

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.zenvivel.umlibrary.UMPostUtils
import com.dt.h5toolbox.utils.Utils
import com.dt.idobox.utils.PackageUtils
import com.dt.h5toolbox.KWebvWebInterface
import com.lidroid.xutils.exception.HttpException
import com.lidroid.xutils.http.ResponseInfo
import com.lidroid.xutils.http.callback.RequestCallBack

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.security.MessageDigest

import org.apache.http.Header

class DownloadCallBack : RequestCallBack<File> {

    /**
     * Key of this download in DownloadManager.mDLManagerMap; it is also reused unchanged when
     * restarting.
     */
    var url: String = ""

    /**
     * Stays -1 unless the first constructor sets it, and -1 routes notifications and restarts to
     * the tId/tType pair instead.
     */
    var id = -1

    var type = -1

    /**
     * Key in mDLProgressMap and the name passed to every KWebvWebInterface call.
     */
    var packageName: String = ""

    var mContext: Context

    /**
     * Path checked for existence and hashed after success, and handed again to the restart.
     */
    var downFilePath: String = ""

    /**
     * Last computed percentage from 0 to 100; it stays 0 until a loading event reports a positive
     * total.
     */
    var progress: Int = 0

    var tId: String? = null

    var tType: String? = null


    constructor(url: String, packageName: String, downFilePath: String, mContext: Context, id: Int, type: Int) {
        this.url = url
        this.packageName = packageName
        this.mContext = mContext
        this.id = id
        this.type = type
        this.downFilePath = downFilePath

    }

    /**
     * Leaves id at -1, so every id check in this class selects the string identifiers.
     */
    constructor(url: String, packageName: String, downFilePath: String, mContext: Context, tId: String?, tType: String?) {
        this.url = url
        this.packageName = packageName
        this.mContext = mContext
        this.tId = tId
        this.tType = tType
        this.downFilePath = downFilePath

    }


    override fun onCancelled() {
        super.onCancelled()
        DownloadManager.getInstance(mContext)
        if (DownloadManager.mDLManagerMap.containsKey(url)) {
            DownloadManager.getInstance(mContext)
            DownloadManager.mDLManagerMap.remove(url)
        }

    }

    override fun onLoading(total: Long, current: Long, isUploading: Boolean) {
        super.onLoading(total, current, isUploading)
        // Skips the division when the total is unknown (0 or negative) and keeps the previous
        // value; for example, 512 of 2048 bytes gives 25.
        if (total > 0)
            this.progress = (current * 100 / total).toInt()
        DownloadManager.mDLProgressMap?.let {
            it[packageName] = progress
        }

        // Picks the numeric or string overload to match the constructor that was used.
        if (id != -1)
            KWebvWebInterface.webInterfaceDownloading(packageName, progress, id, type)
        else
            KWebvWebInterface.webInterfaceDownloading(packageName, progress, tId.orEmpty(), tType.orEmpty())

    }

    override fun onStart() {
        rate = 50
        KWebvWebInterface.webInterfaceDownloadStart(packageName)
    }

    override fun onSuccess(responseInfo: ResponseInfo<File>) {
        KWebvWebInterface.webInterfaceDownloadSuccess(packageName)

        DownloadManager.getInstance(mContext)
        if (DownloadManager.mDLManagerMap.containsKey(url)) {
            DownloadManager.getInstance(mContext)
            DownloadManager.mDLManagerMap.remove(url)
        }

        if (DownloadManager.mDLProgressMap.containsKey(packageName))
            DownloadManager.mDLProgressMap.remove(packageName)


        // Hashing and validation use downFilePath, not the file object inside responseInfo.
        val file = File(downFilePath)

        if (file.exists()) {
            try {
                // Returns false when the header is missing, so a response without it follows the
                // mismatch branch.
                if (judageFileSha1(responseInfo.getHeaders("sha1"), file)) {
                    //进行验证服务器文件的sha1 和下载到本地文件的sha1
                    UMPostUtils.onEvent(mContext, "dl_sha1_Equal")

                } else {
                    UMPostUtils.onEvent(mContext, "dl_sha1_noEqual")
                    // A mismatch alone keeps the file; it is deleted and fetched again only when
                    // the APK check also fails.
                    if (!PackageUtils.checkApkValidity(mContext, file.absolutePath)) {
                        file.delete()
                        restartDownload()
                    }
                }
            } catch (e: Exception) {
                // Any exception from hashing or validation is only printed, and no restart
                // follows.
                e.printStackTrace()
            }

        } else {
            restartDownload()
        }
    }


    override fun onFailure(e: HttpException, s: String) {
        DownloadManager.getInstance(mContext)
        if (DownloadManager.mDLManagerMap.containsKey(url)) {
            DownloadManager.getInstance(mContext)
            DownloadManager.mDLManagerMap.remove(url)
        }
        if (DownloadManager.mDLProgressMap.containsKey(packageName)) {
            DownloadManager.mDLProgressMap.remove(packageName)
        }else if (DownloadManager.mDLProgressMap.containsKey(packageName)) {
            DownloadManager.mDLProgressMap.remove(packageName)
        }


        e.printStackTrace()
    }

    /**
     * Uses only the first "sha1" header, hex-encodes a SHA-1 digest of the whole file, and
     * compares the result with TextUtils.equals; a missing or unreadable file leaves the local
     * hash null, so the result is false.
     */
    private fun judageFileSha1(headers: Array<Header>?, file: File?): Boolean {
        headers?.let {
            val sha1 = it.firstOrNull()
            sha1?.let { ele ->
                val sha1Value = ele.value
                var localFileSha1: String? = null
                file?.run {
                    if (this.exists()) {
                        try {
                            // The entire file is read into memory before it is digested.
                            localFileSha1 = Utils.byte2Hex(MessageDigest.getInstance("SHA-1").digest(FileInputStream(this).use { s -> s.readBytes() }))
                            if (TextUtils.isEmpty(localFileSha1))
                                localFileSha1 = null
                        } catch (exception: FileNotFoundException) {
                            exception.printStackTrace()
                        }

                    }
                }
                return TextUtils.equals(sha1Value, localFileSha1)
            }
        }
        return false
    }

    /**
     * Builds a new callback rather than reusing this one, so progress starts again from 0 while
     * the url, path and identifiers are carried over.
     */
    private fun restartDownload() {
        if (id != -1) {
            DownloadManager.getInstance(mContext).download(url, downFilePath, true, true, DownloadCallBack(url, packageName, downFilePath, mContext, id, type))
        } else
            DownloadManager.getInstance(mContext).download(url, downFilePath, true, true, DownloadCallBack(url, packageName, downFilePath, mContext, tId, tType))
    }
}
