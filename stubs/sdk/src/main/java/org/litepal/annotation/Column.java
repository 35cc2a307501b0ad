// Stand-in for LitePal (org.litepal), an SQLite object store library that no registry serves.
// Written from the app's calls; models are stored in real SQLite, one table per model class.
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Column options of a model field. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    /** No two rows may hold the same value. */
    boolean unique() default false;

    /** false: the column refuses NULL. */
    boolean nullable() default true;

    /** true: the field is not stored. */
    boolean ignore() default false;
}
