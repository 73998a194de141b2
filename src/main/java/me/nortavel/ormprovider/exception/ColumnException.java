/*
 * Unchecked exception whose message names the table class and field of the given MetaColumn,
 * optionally led by the attempted action and carrying a cause.
 */
package me.nortavel.ormprovider.exception;

import me.nortavel.ormprovider.meta.MetaColumn;

public class ColumnException extends RuntimeException {
	
	public ColumnException(MetaColumn mc, Exception e) {
		super("while working with class: "+mc.getMetaTable().getTableClass().getName()+" and field: "+mc.getFieldName(), e);
	}

	/**
	 * Here the message reads "while trying to msg (while working with class: ... and field: ...)"
	 * and carries no cause.
	 */
	public ColumnException(MetaColumn mc, String msg) {
		super("while trying to " + msg + " ("+"while working with class: "+mc.getMetaTable().getTableClass().getName()+" and field: "+mc.getFieldName()+")");
	}
	
	public ColumnException(MetaColumn mc, String msg, Exception e) {
		super("while trying to " + msg +" on class: "+mc.getMetaTable().getTableClass().getName()+" and field: "+mc.getFieldName(), e);
	}
}
