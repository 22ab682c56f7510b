/*
 * Lets a screen give its content as a view binding instead of a layout id. The binding is inflated
 * and set as the content view once super.onCreate returns. The short properties expose the base
 * class's tag, activity and job, and the click helper spreads an array into the base class's
 * varargs.
 */
package com.example.app.base.helper

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.Job

/**
 * BaseActivity with a view binding as its content: the binding's hooks are BaseActivity's under
 * other names (initWindow before onCreate, initView on bind, initViewAction on data, then
 * initClickListeners).
 */
abstract class BaseBindingActivity<VB : ViewBinding> : BaseActivity() {

    /**
     * Assigned in onCreate after super.onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mBinding: VB

    val logTag: String get() = simpleName

    val fragmentActivity: FragmentActivity get() = getActivityInstance()

    val apiCallJob: Job get() = job

    abstract fun inflateBinding(): VB

    abstract fun getAppCompatActivity(): AppCompatActivity

    override fun provideActivity(): FragmentActivity = getAppCompatActivity()

    /**
     * No layout id: the content view comes from the binding in onCreate instead.
     */
    override fun getLayoutId(): Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = inflateBinding()
        setContentView(mBinding.root)
    }

    override fun onPreCreate() = initWindow()

    override fun onBindViews() = initView()

    override fun onInitData() = initViewAction()

    override fun onPostSetup() = initClickListeners()

    open fun initWindow() {}

    open fun initView() {}

    open fun initViewAction() {}

    open fun initClickListeners() {}

    /**
     * Spreads the array into the base class's vararg setClickListeners, so views can be passed as
     * one array.
     */
    fun setOnClickListeners(views: Array<View>) = setClickListeners(*views)
}
