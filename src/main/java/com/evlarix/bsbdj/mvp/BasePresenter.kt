/*
 * Generic presenter base holding a nullable model and view, which only the two-argument
 * constructor sets; subclasses read them through the model and view getters.
 */
package com.evlarix.bsbdj.mvp

import androidx.lifecycle.LifecycleObserver

open class BasePresenter<M : MvpModel, V : MvpView> : LifecycleObserver {
    private val tag: String = this.javaClass.simpleName
    protected var mModel: M? = null
        private set
    protected var mRootView: V? = null
        private set
    protected val model: M? get() = mModel
    protected val view: V? get() = mRootView

    constructor() {}

    constructor(model: M, rootView: V) {
        mModel = model
        mRootView = rootView
    }

}
