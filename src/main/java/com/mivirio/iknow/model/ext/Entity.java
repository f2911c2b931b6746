package com.mivirio.iknow.model.ext;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base class for model objects, providing a reflective string representation.
 */
public abstract class Entity {

    /**
     * Prints out all public fields of the Entity object using reflection.
     *
     * @return A string representation of this object, composed of the values of the object's public fields.
     *
     * @see Object#toString()
     */
    @Override
    public String toString() {
       final StringBuilder objectString = new StringBuilder("[");
        // getFields returns only public fields, including inherited ones. Private state such as
        // Sentence.memory never appears, and field order is not guaranteed.
        final Field[] fields = this.getClass().getFields();
        for (Field field : fields) {
            // Skips static constants such as the KEY_* and FIELD_NAME_* strings.
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                objectString.append(field.getName());
                objectString.append("=");
                objectString.append(field.get(this));
                objectString.append(" ");
            }
            catch (IllegalAccessException ignored) {
            }
        }

        // Each entry ends with a space, so the output reads like "[id=3 name=x ]". With no public
        // fields it is "[]".
        return objectString.append(']').toString();
    }
}
