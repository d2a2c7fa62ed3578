/*
 * Marks a field, visible to reflection at runtime, with two independent switches named serialize
 * and deserialize, both on unless set false.
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SerializeField {
    boolean serialize() default true;
    boolean deserialize() default true;
}
