/*
 * Base loader holding a QuizSession for subclasses, on top of ResultLoader's context.
 */
package com.mivirio.iknow.loader

import android.content.Context
import com.mivirio.iknow.quiz.QuizSession

abstract class StudySessionLoader(
    context: Context,
    val studySessionManager: QuizSession,
) : ResultLoader(context)
