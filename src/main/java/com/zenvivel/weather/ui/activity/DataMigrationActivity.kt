/*
 * Shows a loading dialog while a background task reads the stored cities and migrates the writable
 * database to version 1 when the stored version is 0 or the read fails. MainActivity then opens
 * with the isSplash extra and this screen finishes; onDestroy closes the database.
 */
package com.zenvivel.weather.ui.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.zenvivel.weather.R
import migration.MigrationHelper
import tasks.TaskRunner
import utils.DatabaseHelper
import utils.LoadingDialogUtil

class DataMigrationActivity : AppCompatActivity() {
    @JvmField
    var database: DatabaseHelper? = null
    @JvmField
    var migrator: MigrationHelper = MigrationHelper()

    fun openMainActivity() {
        if (LoadingDialogUtil.dialog != null && LoadingDialogUtil.dialog!!.isShowing) {
            LoadingDialogUtil.dialog!!.dismiss()
            LoadingDialogUtil.dialog = null
        }
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("isSplash", true)
        startActivity(intent)
        // Finishing removes this screen, so back navigation from MainActivity does not return
        // here.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data_migration)
        database = DatabaseHelper.DatabaseFactory.getDatabase(applicationContext)
        LoadingDialogUtil.show(this)
        TaskRunner.runAsync {
            // Read the stored cities to check the old data; migrate when it cannot be read
            try {
                for (v in database?.searchCity("", "zh-Hans")!!) {
                    // The value is only read, not used; any exception thrown while reading a city
                    // leads to the migration in the catch block.
                    v.locusAddressText
                }
                val version = database?.databaseVersion
                // Any version other than 0, including null, skips migration.
                if (version == 0) migrator.migrate(database?.writableDatabase!!, 1)
            } catch (ex: Exception) {
                Log.e("DataMigrationActivity", ex.toString())
                migrator.migrate(database?.writableDatabase!!, 1)
            }
            openMainActivity()
            return@runAsync
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        database?.close()
    }

    companion object {
        const val defaultValue = 0
    }
}
