/*
 * Binds one class object to a type or field, and keeps it at runtime so reflection can read it
 * back.
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE,ElementType.FIELD})
public  @interface  TypeBinding{
	Class<?> value();
}
