/*
 * Returns the StudyConfiguration serializer by delegating to that class's own companion.
 */
package com.mivirio.iknow.activity;

import kotlinx.serialization.KSerializer;

public final class Companion {
        public final KSerializer<StudyConfiguration> serializer() {
            return StudyConfiguration.Companion.serializer();
        }
    }
