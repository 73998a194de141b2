/*
 * Describes which relation fields of a table to follow, as a tree built from a compact spec such
 * as a(b,c),d. The spec is turned into nested JSONObjects. build then walks the keys and makes one
 * child per relation column, passing the sub-object written back as text, so each level parses its
 * own part. A '*' key expands to every relation column of the table, one level deep.
 */
package me.nortavel.ormprovider.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nortavel.ormprovider.exception.TableException;
import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;

import org.json.JSONException;
import org.json.JSONObject;

public class RelationTree {

	private final MetaTable<?> table;
	private final List<RelationTree> children = new ArrayList<RelationTree>();
	private JSONObject json;
	private RelationTree parent;
	private MetaColumn column;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public RelationTree(Class<?> cls) {
		this.table = MetaTable.getTable((Class)cls);
		json = new JSONObject();
		build();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public RelationTree(Class<?> cls, String spec) {
		this.table = MetaTable.getTable((Class)cls);
		if (spec == null || spec.length() == 0) {
			json = new JSONObject();
		} else {
			json = parseSpec(spec);
		}
		build();
	}
	
	/**
	 * Children get their table from the relation column, and they know their parent and column
	 * before build runs.
	 */
	public RelationTree(String spec, MetaColumn column, RelationTree parent) {
		this.table = column.getRelatedTable();
		if (spec == null || spec.length() == 0) {
			json = new JSONObject();
			this.parent = parent;
		} else {
			json = parseSpec(spec);
			this.parent = parent;
		}
		this.column = column;
		build();
	}

	/**
	 * Inverse of parseSpec: {"a":{"b":{}},"c":{}} loses its outer braces, empty objects, colons
	 * and quotes and becomes a(b),c; the empty-object removal must come before the brace swaps.
	 */
	private String toSpec(JSONObject json) {
		String jsonStr = json.toString();
		return jsonStr.substring(1, jsonStr.length()-1).replace("{}", "").replace("{", "(").replace("}", ")").replace(":", "").replace("\"", "");
	}
	
	/**
	 * Turns a spec into a JSON object, for example:
	 * "table1(column1, column2), table2"
	 * which would become
	 * {"table1":{"column1":{},"column2":{}},"table2":{}}
	 */
	private JSONObject parseSpec(String spec) {
		
		// remove whitespace
		spec = spec.replace(" ", "");
		
	    // find a standalone entity
	    Pattern pattern = Pattern.compile("(\\*|(\\b\\w*\\b))");
	    Matcher matcher; 
	    
	    StringBuilder closed = new StringBuilder();
	    
	    // Trace for a(b,c),d: each word becomes "word":"" with the text before it copied, giving
	    // {"a":""("b":"","c":""),"d":""} before the replacements.
	    closed.append("{");
	    
	    // loop until 0 matches
	    while ((matcher = pattern.matcher(spec)).find()) {
	    	String target = matcher.group(1); 
			int substringLen = spec.indexOf(target) + target.length();
			// copy everything before the match
			closed.append(spec.subSequence(0, spec.indexOf(target)));
			// append
	    	closed.append("\"").append(target).append("\":\"\"");
	    	// get everything after the match
	    	spec = spec.substring(substringLen);
	    }
	    
	    String first = closed.append(spec).append("}").toString();
	   
	    // A word followed by '(' opens a nested object and any other word gets an empty one; the
	    // parentheses then become braces.
	    String parsed = first.replace(":\"\"(", ":(").replace(":\"\"", ":()")
							 .replace("(", "{").replace(")", "}");
	    
	    JSONObject jo;
		try {
			jo = new JSONObject(parsed);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	    
	    return jo;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void build() {

		Iterator<String> iterator = json.keys();
		while (iterator.hasNext()) {
			
			String name = iterator.next();
			
			// expand subtree
			if ("*".equals(name)) {
				// '*' adds each relation column with an empty spec, so deeper levels are not
				// expanded.
				for (MetaColumn c : table.getMetaColumns()) {
					if (c.isRelation()) {
						RelationTree tree = new RelationTree("", c, this);
						children.add(tree);
					}
				}
 
			} else {
				
				JSONObject jo = null;
				try {
					jo = json.getJSONObject(name);
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
		
				// A named key must be a relation column of this table; otherwise a TableException
				// stops the build.
				MetaColumn c = table.findColumn(name);
				if (c == null) {
					throw new TableException(table, "find relation field "+name+": not found");
				} else if (!c.isRelation()) {
					throw new TableException(table, "parse field "+name+": it is no relation field");
				} else {
					RelationTree tree = new RelationTree(toSpec(jo), c, this);
					children.add(tree);
				}	
			}
		}
	}
	
	public MetaColumn getColumn() {
		return column;
	}
	
	/**
	 * Checks only the keys named at this level, so a field reached through '*' gives false here
	 * even though a child exists for it.
	 */
	public boolean hasRelation(String fieldName) {
		return json.has(fieldName);
	}
	
	public List<RelationTree> getChildren() {
		return children;
	}
	
	public RelationTree findChild(String fieldName) {
		for (RelationTree c : children) {
			if (c.getColumn().getFieldName().equals(fieldName)) {
				return c;
			}
		}
		// With no match, a new tree made from a null class is returned rather than null.
		return new RelationTree(null);
	}

	public MetaTable getTable() {
		return table;
	}

	@Override
	public String toString() {
		return toSpec(json);
	}
}
