package com.alronia.utility.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation, that indicates that this class offers custom meta tag customizability.
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.SOURCE)
public @interface Meta {
	// The meta tag names the annotated class accepts; kept only in source, not visible through
	// reflection.
	String[] tags();
}
