/*
 * Finishes the pager once it is enabled and neither finishing nor done. It disables interaction,
 * marks the adapter done and, if the queue has not started, fires the listener's onEnd and starts
 * the queue.
 */
package com.mivirio.iknow.view.screen

private class IKnowCorrectScreenViewOnViewCreated71(private val view: IKnowCorrectScreenView)
    : () -> kotlin.Unit {
    override fun invoke()
    {
        if (view.isPagerEnabled && !view.pagerAdapter.isFinishing && !view.pagerAdapter.isDone)
        {
            view.pagerAdapter.setInteractive(false)
            view.pagerAdapter.isDone = true
            // Setting isStarted before start keeps a later call from starting the queue again.
            if (!view.pagerAdapter.animationQueue.isStarted)
            {
                view.pagerAdapter.animationQueue.isStarted = true
                view.pagerAdapter.animationQueue.listener?.onEnd()
                view.pagerAdapter.animationQueue.start()
            }
        }
    }
}
