package com.mivirio.iknow.quiz

/**
 * Runs whatever startQuizSession the concrete session overrides, adding nothing.
 */
internal suspend fun QuizSession.forceStartSessionCoroutine() =
    startQuizSession()
