/*
 * Base fragment for browse pages that shows its BrowseViewModel's page in a shared
 * ItemDataAdapter. Once the view exists, it registers the view model as a click handler and
 * observes its item. Each page goes to onPageChange, whose default replaces the adapter's items.
 */
package com.fenberen.handheld.fragment.browse

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.databinding.ViewDataBinding
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

import app.list.ItemDataAdapter

import com.fenberen.handheld.R
import com.valmeria.fenberen.common.data.PageItem
import com.valmeria.fenberen.common.fragment.NavigationFragment

abstract class BrowsePageFragment<T : ViewDataBinding> : NavigationFragment<T>() {
    companion object {
        const val TAG = "BrowsePageFragment"
    }

    val adapter = ItemDataAdapter()

    abstract val viewModel: BrowseViewModel

    override fun fragmentNavController(): NavController {
        // Throws NullPointerException when the fragment is detached or the activity has no
        // navigation host in browse_container.
        return activity?.supportFragmentManager
            ?.findFragmentById(R.id.browse_container)?.findNavController()!!
    }

    fun hideKeyboard() {
        // Only an EditText focus closes the keyboard; other focused views are left alone.
        if (activity?.currentFocus is EditText) {
            val keyboardView = activity?.currentFocus as EditText
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(keyboardView.windowToken, 0)
        }
    }

    /**
     * Override to provide custom page change handling
     */
    open fun onPageChange(page: PageItem) {
        adapter.setItems(page.dataItems)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter.clickHandlers.add(viewModel)
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed; a null page
        // throws.
        viewModel.item.observe(viewLifecycleOwner) {
            onPageChange(it!!)
        }
    }
}
