/*
 * Unchecked exception whose message names the MetaTable's class, optionally led by "while trying
 * to" plus the action, with or without a cause; mt must not be null.
 */
package me.nortavel.ormprovider.exception;

import me.nortavel.ormprovider.meta.MetaTable;

public class TableException extends RuntimeException {

	public TableException(MetaTable<?> mt, Exception e) {
		super("while working with class: "+mt.getTableClass().getName(), e);
	}
	
	public TableException(MetaTable<?> mt, String msg) {
		super("while trying to " + msg + " ("+"while working with class: "+mt.getTableClass().getName()+")");
	}
	
	public TableException(MetaTable<?> mt, String msg, Exception e) {
		super("while trying to " + msg +" ("+"while working with class: "+mt.getTableClass().getName()+")", e);
	}
}
