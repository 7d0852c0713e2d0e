/*
 * Marks fields for the base classes' reflective lookup, and runtime retention keeps id() readable
 * then.
 */
package com.altelor.pregnancy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)  
@Retention(RetentionPolicy.RUNTIME)  
public @interface ViewId {  
    int id();  
}
