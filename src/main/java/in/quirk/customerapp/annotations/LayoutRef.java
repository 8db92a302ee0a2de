/*
 * Runtime-visible annotation for fields or types that names a layout and carries an optional
 * priority, defaulting to zero.
 */
package in.quirk.customerapp.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.TYPE}) @Retention(RetentionPolicy.RUNTIME) public @interface LayoutRef {

    String layoutName();

    long priority() default 0;
}
