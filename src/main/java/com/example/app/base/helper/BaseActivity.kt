/*
 * Sets up an activity's layout, views, data and network check in a fixed order, and gives it a
 * coroutine scope tied to a job. onCreate runs onPreCreate, then the inherited onCreate, then
 * setContentView; each setContentView override calls initializeViews, which runs the subclass
 * hooks in turn. Launcher results go to handleActivityResult. The job is cancelled in onDestroy
 * and replaced on resume once inactive.
 */
package com.example.app.base.helper

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

abstract class BaseActivity : AppCompatActivity(), CoroutineScope, View.OnClickListener {
    /**
     * Nothing in this class assigns it, so handleActivityResult always receives 0 as its request
     * code.
     */
    private var requestCode = 0

    val simpleName: String = javaClass.simpleName

    var job: Job = Job()
        private set

    /**
     * Registered while the activity is constructed, before it starts, as the Activity Result API
     * requires.
     */
    private val registerActivityResults = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        handleActivityResult(requestCode, result.resultCode, result.data)
    }

    /**
     * The getter reads job on each access, so coroutines launched after resetJob become children
     * of the new job and run on the main thread.
     */
    override val coroutineContext: CoroutineContext get() = job + Dispatchers.Main

    override fun onCreate(savedInstanceState: Bundle?) {
        onPreCreate()
        // The saved instance state is not passed on
        super.onCreate(null)
        // A null layout id skips setContentView, so the setup hooks run only if the subclass calls
        // setContentView itself.
        getLayoutId()?.let { setContentView(it) }
    }

    abstract fun provideActivity(): FragmentActivity

    fun getActivityInstance(): FragmentActivity = provideActivity()

    /**
     * Called first after the content view is set
     */
    open fun onBindViews() {
    }

    /**
     * Init data
     */
    open fun onInitData() {
    }

    /**
     * Layout Id
     */
    abstract fun getLayoutId(): Int?


    open fun setClickListeners(vararg fViews: View) {
        fViews.forEach { it.setOnClickListener(this) }
    }

    override fun onClick(v: View) {}

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)

        initializeViews()
    }

    override fun setContentView(view: View) {
        super.setContentView(view)

        initializeViews()
    }

    override fun onBackPressed() {
        super.onBackPressed()

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    open fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}


    override fun onDestroy() {
        super.onDestroy()

        job.cancel()
    }

    override fun onResume() {
        super.onResume()
        // A resume installs a new job only once the current one is cancelled, so onDestroy's
        // cancel reaches every coroutine launched through getCoroutineContext.
        resetJob()
    }

    fun resetJob() {
        // Only a cancelled or completed job is replaced; an active job is kept.
        if (!job.isActive) job = Job()
    }


    fun initializeViews() {
        onBindViews()
        // Runs after views are bound but before onInitData, so onNetworkAvailable can use views
        // but not data loaded there.
        checkConnectivity()
        onInitData()
        onPostSetup()
    }

    open fun onNetworkAvailable() {
    }

    open fun onPostSetup() {
    }


    open fun onPreCreate() {
    }

    fun checkConnectivity() {
        // On API 23 and above, connected means the active network reports a validated capability;
        // no active network gives null capabilities and so false.
        val isConnected = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val capabilities =
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) ?: false
        } else {
            val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            @Suppress("DEPRECATION")
            try {
                val networkInfo = connectivityManager.activeNetworkInfo
                if (networkInfo != null) {
                    // Both flags must be true; null info or any exception yields false.
                    if (networkInfo.isConnected && networkInfo.isAvailable) {
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            } catch (e: Exception) {
                false
            }
        }

        // Nothing is called when offline.
        if (isConnected) {
            onNetworkAvailable()
        }
    }


}
