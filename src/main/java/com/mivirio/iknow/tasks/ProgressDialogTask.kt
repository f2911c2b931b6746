/*
 * Ties a background task to a headless TaskFragment so that the task can reach a live activity to
 * show and dismiss a loading dialog. attachToFragment must run before start for a dialog to
 * appear, because getActivity goes through the fragment's weak reference. The fragment holds the
 * task strongly while the task holds the fragment weakly. onFinished removes the fragment and
 * drops that reference.
 */
package com.mivirio.iknow.tasks

import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.fragment.dialog.DialogHelper
import com.mivirio.iknow.fragment.dialog.LoadingDialogFragment
import com.mivirio.iknow.utils.StringUtils
import java.lang.ref.WeakReference

// A task that shows a progress dialog while it runs.
abstract class ProgressDialogTask(messageRes: Int) : IKnowCoroutineTask(null) {

    var dialogFragmentRef: WeakReference<TaskFragment>? = null
    /**
     * The message is resolved once, when the task is constructed.
     */
    val message: String = StringUtils.getString(messageRes)

    /**
     * Any dialog under the same tag is dismissed first, so at most one is shown. An empty message
     * shows no dialog. A non-empty message shows one only when an attached fragment has an activity.
     */
    final override fun onStart() {
        val activity = getActivity()
        if (activity != null && !activity.isFinishing) {
            DialogHelper.dismissFragmentByTag(activity, "dialog:ProgressDialogFragment")
        }
        if (!TextUtils.isEmpty(message) && activity != null) {
            val bundle = Bundle()
            bundle.putString("arg:Message", message)
            val dialog = LoadingDialogFragment()
            dialog.setArguments(bundle)
            DialogHelper.showDialog(activity, dialog, "dialog:ProgressDialogFragment")
        }
        super.onStart()
    }

    /**
     * The dialog is dismissed and the fragment removed whatever shouldPostResult returns; only the
     * finished event depends on it.
     */
    final override fun onFinished(result: OperationResult) {
        val activity = getActivity()
        if (activity != null && !activity.isFinishing) {
            DialogHelper.dismissFragmentByTag(activity, "dialog:ProgressDialogFragment")
        }
        //post result if needed
        if (shouldPostResult(result)) {
            super.onFinished(result)
        }
        if (dialogFragmentRef != null) {
            val fragment = dialogFragmentRef!!.get()
            if (fragment != null) {
                val fragmentManager = fragment.parentFragmentManager
                if (fragmentManager != null) {
                    val transaction = fragmentManager.beginTransaction()
                    if (transaction != null) {
                        val action = transaction.remove(fragment)
                        if (action != null) {
                            // commitAllowingStateLoss lets the removal go through even after the
                            // activity has saved its state.
                            action.commitAllowingStateLoss()
                        }
                    }
                }
            }
            dialogFragmentRef!!.clear()
            dialogFragmentRef = null
        }
    }

    fun getActivity(): FragmentActivity? {
        if (dialogFragmentRef != null) {
            val fragment = dialogFragmentRef!!.get()
            if (fragment != null) {
                return fragment.getActivity()
            }
        }
        return null
    }

    // Returns whether the finished event is posted.
    abstract fun shouldPostResult(result: OperationResult): Boolean

    fun attachToFragment(fragmentManager: FragmentManager?) {
        if (fragmentManager == null) {
            return
        }
        // Example: task code 31 gives the tag "FragmentTask:31", so tasks that share a code
        // replace each other.
        val tag = "FragmentTask:" + getTaskCode()
        val oldFragment = fragmentManager.findFragmentByTag(tag)
        if (oldFragment is TaskFragment) {
            // A previous task under the same tag is cancelled before its fragment is removed.
            oldFragment.taskHolder?.cancel()
            fragmentManager.beginTransaction().remove(oldFragment).commitAllowingStateLoss()
        }
        val fragment = TaskFragment()
        fragment.taskHolder = this
        // The reference is weak, so it alone does not keep the fragment in memory.
        dialogFragmentRef = WeakReference(fragment)
        fragmentManager.beginTransaction().add(fragment, tag).commitAllowingStateLoss()
    }
}
