/*
 * Base fragment whose subclasses inflate their own binding; onCreateView then ties it to the view
 * lifecycle and returns its root.
 */
package com.valmeria.fenberen.common.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment

abstract class DataBindingFragment<T : ViewDataBinding> : Fragment() {

    lateinit var binding: T

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.initBinding(inflater)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    /**
     * Must assign binding before returning, or onCreateView fails on the uninitialized lateinit.
     */
    abstract fun initBinding(inflater: LayoutInflater)
}
