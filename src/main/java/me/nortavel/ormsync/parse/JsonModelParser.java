/*
 * Reads JSON, from a string or an HTTP entity, into RowData rows collected in the inherited
 * ModelCollector. The ParseNode tree decides, for each JSON key, which column or related table
 * receives it. parse opens the parser at the configured path, then hands an array root to
 * parseArrayItems and an object root to parseObjectFields with a fresh row. parseObjectFields
 * looks up each key's child node and calls parseField, which stores simple values, recurses into
 * related rows or arrays, or flattens table nodes into the same row. Key values met on the way are
 * reserved in the shared ModelCache, and text columns that receive objects or arrays get them
 * re-serialized as JSON text.
 */
package me.nortavel.ormsync.parse;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormprovider.util.Logger;
import me.nortavel.ormprovider.util.RelationTree;

import org.apache.http.HttpEntity;

/**
 * parses: json data into models that can be saved to a db
 */
public class JsonModelParser extends BaseParser<JsonParser> {
    /**
     * Static, so it is shared by every instance and keyed by the pattern string; each pattern is
     * built once with Locale.US and then reused for every later date field that uses it.
     */
    private static HashMap<String, SimpleDateFormat> formatCache = new HashMap<String, SimpleDateFormat>();
    /**
     * Slash-separated key path walked by openAtPath before parsing starts; null or empty means the
     * root itself is parsed.
     */
    private String path;
    private HttpEntity input;
    /**
     * Each constructor sets only one of input and json; openAtPath reads json when it is non-null
     * and input otherwise.
     */
    private String json;

    public JsonModelParser(MetaTable table, RelationTree source, MetaColumn column, Long rowId, String path, HttpEntity input) {
        super(table, source, column, rowId);
        this.path = path;
        this.input = input;
    }

    public JsonModelParser(MetaTable table, RelationTree source, MetaColumn column, Long rowId, String path, String json) {
        super(table, source, column, rowId);
        this.path = path;
        this.json = json;
    }

    /**
     * Creates and stores the format on the first request for a pattern, so two calls with the same
     * pattern return the same instance.
     */
    public static SimpleDateFormat getDateFormat(String format) {
        if (!formatCache.containsKey(format)) {
            SimpleDateFormat f = new SimpleDateFormat(format, Locale.US);
            formatCache.put(format, f);
        }
        return formatCache.get(format);
    }

    /**
     * @param current - the current name of the field
     * @param source  - the node holding the mapping for the field
     * @param child   - the matching node in the shape
     * @throws IOException
     */
    private void parseField(JsonParser jsonParser, ParseNode source, RowData object, String current, ParseNode child) throws IOException, JsonParseException {
        // Simple nodes consume exactly one value token, while relation and table nodes consume the
        // whole nested object or array, so the caller's loop resumes at the next key either way.
        if (child.isSimple()) {
            MetaColumn column = child.getColumn();
            // Moves from the field name to its value token; every branch below reads from this
            // token.
            JsonToken token = jsonParser.nextToken();

            if (token != JsonToken.VALUE_NULL) {
                Logger.logValues("reading: " + current, child, column);
                // A column-specific parser takes over the value and may fill several columns at
                // once from the map it returns.
                if (child.getParser() != null) {
                    for (Map.Entry<MetaColumn, Object> entry : ((ColumnParser<JsonParser>) child.getParser()).parseValues(jsonParser).entrySet()) {
                        object.putValue(entry.getKey(), entry.getValue());
                    }
                } else {
                    // Without a custom parser, the column's data type code selects which Jackson
                    // getter reads the token; codes outside the listed cases raise
                    // UnsupportedOperationException.
                    switch (column.getDataType()) {
                        case 1:
                            object.putValue(column, jsonParser.getBooleanValue());
                            break;
                        case 2:
                            object.putValue(column, jsonParser.getIntValue());
                            break;
                        case 3:
                            object.putValue(column, jsonParser.getLongValue());
                            break;
                        case 4:
                            object.putValue(column, jsonParser.getFloatValue());
                            break;
                        case 5:
                            object.putValue(column, jsonParser.getDoubleValue());
                            break;
                        case 6:
                            // Only the first character of the token text is kept, and empty text
                            // stores null.
                            char[] chars = jsonParser.getTextCharacters();
                            if (chars.length > 0) {
                                object.putValue(column, Character.valueOf(chars[0]));
                            } else {
                                object.putValue(column, null);
                            }
                            break;
                        case 7:
                        case 10:
                            // A string token is stored as its text; any other token is serialized
                            // back to JSON text, so an object {"a":1} is stored as the string
                            // {"a":1}.
                            if (token == JsonToken.VALUE_STRING) {
                                object.putValue(column, jsonParser.getText());
                            } else {
                                StringBuilder builder = new StringBuilder();
                                appendValue(builder, jsonParser, object, token);

                                object.putValue(column, builder.toString());
                            }
                            break;
                        case 8:
                            // The pattern comes from the ColumnInfo that the enclosing node
                            // registered under this key.
                            String value = jsonParser.getText();
                            String format = source.getMapping(current).getFormat();
                            // replace a trailing 'Z' with an explicit GMT zone
                            if (value.endsWith("Z") && format.endsWith("Z")) {
                                value = value.substring(0, value.length() - 1);
                                value = value + "GMT+00:00";
                            }
                            // The parsed instant is held in a GMT calendar, and a ParseException
                            // is rethrown wrapped with the row's table class.
                            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                            SimpleDateFormat f = getDateFormat(format);
                            try {
                                calendar.setTime(f.parse(value));
                            } catch (ParseException e) {
                                throw new JsonParseException(e, object.getTable().getTableClass());
                            }
                            object.putValue(column, calendar);
                            break;
                        case 9:
                            throw new UnsupportedOperationException("TYPE_BYTE_ARRAY is not yet supported for json parsing");
                        default:
                            throw new UnsupportedOperationException(String.format("unkown data type: %d", column.getDataType()));
                    }
                }

                // Key columns reserve their value in the cache under the row's own table class
                // name and mark the row dirty; parent columns reserve their value under the
                // related table's class name instead.
                if (column.isPrimaryKey() || column.isPrimaryKeyAutoIncrement()) {
                    getCache().reserve(object.getTable().getTableClass().getName(), (Long) object.getValue(column));
                    object.setDirty(true);
                } else if (column.isParentColumn()) {
                    getCache().reserve(column.getRelatedTable().getTableClass().getName(), (Long) object.getValue(column));
                }
            } else {
                // A JSON null stores false, 0, 0L, 0f or 0d for the codes read by primitive
                // getters above, and null for codes 6, 7, 8 and 10.
                switch (column.getDataType()) {
                    case 1:
                        object.putValue(column, false);
                        break;
                    case 2:
                        object.putValue(column, 0);
                        break;
                    case 3:
                        object.putValue(column, 0l);
                        break;
                    case 4:
                        object.putValue(column, 0f);
                        break;
                    case 5:
                        object.putValue(column, 0d);
                        break;
                    case 6:
                    case 7:
                    case 8:
                    case 10:
                        object.putValue(column, null);
                        break;
                    case 9:
                        throw new UnsupportedOperationException("TYPE_BYTE_ARRAY is not yet supported for json parsing");
                    default:
                        throw new UnsupportedOperationException(String.format("unkown data type: %d", column.getDataType()));
                }
            }
        } else {
            // A child that is neither simple nor a table node is a relation: a parent column gets
            // one nested RowData, and any other relation gets a ModelCollector filled from a JSON
            // array.
            if (!child.isTableNode()) {
                JsonToken token = jsonParser.nextToken();
                MetaColumn column = child.getColumn();
                if (token != JsonToken.VALUE_NULL) {
                    if (column.isParentColumn()) {
                        // The child row is attached to the object before its fields are parsed.
                        RowData child_object = new RowData(column.getRelatedTable());
                        object.putChild(child.getColumn(), child_object);
                        parseObjectFields(jsonParser, child, child_object, token);
                    } else {
                        ModelCollector child_collector = new ModelCollector(column.getRelatedTable().getTableClass());
                        object.putArray(child.getColumn(), child_collector);
                        parseArrayItems(jsonParser, child, child_collector, token);
                    }
                } else {
                    // A JSON null still records the relation, as a null child or a null array.
                    if (column.isParentColumn()) {
                        object.putChild(child.getColumn(), null);
                    } else {
                        object.putArray(child.getColumn(), null);
                    }
                }
            } else {
                // Table nodes group nested JSON keys that map onto the same row, so their fields
                // are parsed into the current object instead of a new one.
                JsonToken token = jsonParser.nextToken();
                if (token != JsonToken.VALUE_NULL) {
                    parseObjectFields(jsonParser, child, object, token);
                }
            }
        }
    }

    /**
     * Serializes an array whose START_ARRAY is already current, recursing for nested containers
     * and stopping once END_ARRAY has been consumed; the array [1,"a"] is appended as [1,"a"].
     */
    private void parseArray(JsonParser jsonParser, RowData object, StringBuilder builder) throws JsonParseException {
        builder.append("[");
        int count = 0;
        try {
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                // Commas go before every element except the first.
                if (count > 0) {
                    builder.append(",");
                }
                switch (jsonParser.getCurrentToken()) {
                    case START_ARRAY:
                        parseArray(jsonParser, object, builder);
                        break;
                    case START_OBJECT:
                        parseObject(jsonParser, object, builder);
                        break;
                    // String elements are re-quoted around their escaped text, while other scalars
                    // such as true, 3.5 or null are appended as raw token text.
                    case VALUE_STRING:
                        builder.append("\"");
                        appendValue(builder, jsonParser, object, jsonParser.getCurrentToken());
                        builder.append("\"");
                        break;
                    default:
                        appendValue(builder, jsonParser, object, jsonParser.getCurrentToken());
                }
                count++;
            }
        } catch (IOException e) {
            throw new JsonParseException(e, object.getTable().getTableClass());
        }
        builder.append("]");
    }

    /**
     * Works from the token already read: containers are serialized recursively, and anything else
     * appends the escaped token text without quotes, which callers add for strings.
     */
    private void appendValue(StringBuilder builder, JsonParser jsonParser, RowData object, JsonToken token) throws JsonParseException {
        switch (token) {
            case START_ARRAY:
                parseArray(jsonParser, object, builder);
                break;
            case START_OBJECT:
                parseObject(jsonParser, object, builder);
                break;
            default:
                try {
                    builder.append(escapeJson(jsonParser.getText()));
                } catch (IOException e) {
                    throw new JsonParseException(e, object.getTable().getTableClass());
                }
        }
    }

    /**
     * Prefixes quote, backslash and slash with a backslash, writes short escapes for backspace,
     * tab, newline, form feed and carriage return, and writes any other control character up to
     * 0x1F as a backslash, u and four hex digits. Null input returns null.
     */
    private String escapeJson(String string) {
        if (string == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        final int length = string.length();
        for (int i = 0; i < length; i++) {
            final char c = string.charAt(i);
            switch (c) {
                case '\"':
                case '\\':
                case '/':
                    sb.append('\\').append(c);
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (c <= 0x1F) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }

        return sb.toString();
    }

    /**
     * Serializes an object whose START_OBJECT is already current, writing each escaped key in
     * quotes, a colon and its value, and consumes tokens up to END_OBJECT.
     */
    private void parseObject(JsonParser jsonParser, RowData object, StringBuilder builder) throws JsonParseException {
        builder.append("{");
        int count = 0;
        try {
            while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                if (count > 0) {
                    builder.append(",");
                }
                builder.append("\"").append(escapeJson(jsonParser.getCurrentName())).append("\"").append(":");

                // Moves from the field name to its value: null is written as the literal null,
                // strings are re-quoted, and every other token goes through appendValue.
                JsonToken token = jsonParser.nextToken();
                switch (token) {
                    case VALUE_NULL:
                        builder.append("null");
                        break;
                    case VALUE_STRING:
                        builder.append("\"");
                        appendValue(builder, jsonParser, object, token);
                        builder.append("\"");
                        break;
                    default:
                        appendValue(builder, jsonParser, object, token);
                }
                count++;
            }
        } catch (IOException e) {
            throw new JsonParseException(e, object.getTable().getTableClass());
        }
        builder.append("}");
    }

    /**
     * Creates one RowData per array element and adds it to the collector. When the node has a
     * parent, the element's fields go into a new row of the parent's related table, attached under
     * the parent's column and parsed with the parent node's mapping. With a null token, one token
     * is read first.
     */
    protected void parseArrayItems(JsonParser jsonParser, ParseNode source, ModelCollector collector, JsonToken token) throws JsonParseException {

        try {
            if (token == null) {
                token = jsonParser.nextToken();
            }
            // Each call here lands on an element's START_OBJECT, and parseObjectFields consumes it
            // through END_OBJECT, so the next call reaches the next element or END_ARRAY.
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                if (source.getParent() != null) {
                    RowData object = new RowData(source.getTable());
                    collector.add(object);
                    RowData parent = new RowData(source.getParent().getColumn().getRelatedTable());
                    object.putChild(source.getParent().getColumn(), parent);
                    parseObjectFields(jsonParser, source.getParent(), parent, jsonParser.getCurrentToken());
                } else {
                    RowData object = new RowData(source.getTable());
                    collector.add(object);
                    parseObjectFields(jsonParser, source, object, jsonParser.getCurrentToken());
                }
            }
        } catch (IOException e) {
            // Read errors are reported with the collector's model type.
            throw new JsonParseException(e, collector.getType());
        }
    }

    /**
     * Reads key/value pairs until END_OBJECT, sending mapped keys to parseField and skipping the
     * value of any unmapped key; current holds the last key so an IOException can name it.
     */
    protected void parseObjectFields(JsonParser jsonParser, ParseNode source, RowData object, JsonToken token) throws JsonParseException {
        String current = null;

        try {
            if (token == null) {
                token = jsonParser.nextToken();
            }

            while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                current = jsonParser.getCurrentName();
                ParseNode child = source.getChild(current);
                if (child != null) {
                    parseField(jsonParser, source, object, current, child);
                } else {
                    // For an unmapped key, steps to its value and skips it whole, so nested
                    // content under that key is never read.
                    jsonParser.nextToken();
                    jsonParser.skipChildren();
                }
            }
        } catch (IOException e) {
            throw new JsonParseException(e, object.getTable().getTableClass(), current);
        }
    }

    /**
     * Fills getObjects with rows from the JSON found at path; a value there that is neither an
     * array nor an object adds no rows. The parser is closed at the end.
     */
    public void parse() throws JsonParseException {
        JsonParser jsonParser = openAtPath();

        switch (jsonParser.getCurrentToken()) {
            case START_ARRAY:
                parseArrayItems(jsonParser, getNode(), getObjects(), jsonParser.getCurrentToken());
                break;
            case START_OBJECT:
                // An object root becomes a single row in the collector.
                RowData object = new RowData(getNode().getTable());
                getObjects().add(object);
                parseObjectFields(jsonParser, getNode(), object, jsonParser.getCurrentToken());
                break;
            default:
                break;
        }
        try {
            jsonParser.close();
        } catch (IOException e) {
            throw new JsonParseException(e, getTable().getTableClass());
        }
    }

    /**
     * Opens the json string, or otherwise input, and walks path. Path is a list of keys separated
     * by "/", for example "data/items" for the items key inside data. The root must be an object
     * or array. The parser is closed here on IOException or a wrong root; otherwise it belongs to
     * the caller.
     */
    protected JsonParser openAtPath() throws JsonParseException {
        JsonParser jsonParser = null;
        int index = 0;
        try {
            JsonFactory factory = new JsonFactory();
            if (json != null) {
                jsonParser = factory.createParser(json);
            } else {
                jsonParser = factory.createParser(input.getContent());
            }
            // Any first token other than an object or array closes the parser before the exception
            // is thrown.
            JsonToken token = jsonParser.nextToken();
            if (token != JsonToken.START_OBJECT && token != JsonToken.START_ARRAY) {
                jsonParser.close();
                throw new JsonParseException(new Exception(String.format("unexpected starting token: %s", token)), getTable().getTableClass());
            }

            // Walks path one segment at a time: for "data/items" it scans the root's fields for
            // data, enters its value, scans that object for items, and returns with the parser on
            // the value of items.
            if (path != null && path.length() > 0) {
                String[] paths = path.split("/");
                String key = paths[0];
                JsonToken t = jsonParser.nextToken();

                while (key != null && t != null) {
                    String current = jsonParser.getCurrentName();

                    if (current == null) {
                        // A null field name here means the walk left the object it was scanning
                        // before finding key.
                        throw new JsonParseException(new NullPointerException(String.format("Key \"%s\" in path \" %s\" is null: %s", key, path, "jsonName or jsonNameIndex might be incorrect")));
                    }

                    if (current.equals(key)) {
                        index++;
                        // With segments left, the first nextToken enters the matched value and the
                        // second lands on its first field name, where scanning for the next key
                        // starts.
                        if (index < paths.length) {
                            key = paths[index];
                            t = jsonParser.nextToken();
                            if (t != null) {
                                t = jsonParser.nextToken();
                            }
                        } else {
                            key = null;
                            // The last segment matched, so the walk ends with the parser on that
                            // key's value token, which parse then switches on.
                            t = jsonParser.nextToken();
                        }
                    } else {
                        // For a non-matching key, moves to its value, skips any nested content,
                        // then steps to the next field name.
                        t = jsonParser.nextToken();
                        jsonParser.skipChildren();
                        if (t != null) {
                            t = jsonParser.nextToken();
                        }
                    }
                }
            }
            return jsonParser;
        } catch (IOException e) {
            // The parser is closed before rethrowing, and a failure while closing is thrown in
            // place of the original error.
            if (jsonParser != null) {
                try {
                    jsonParser.close();
                } catch (IOException e2) {
                    throw new JsonParseException(e2, getTable().getTableClass());
                }
            }
            throw new JsonParseException(e, getTable().getTableClass());
        }
    }
}
