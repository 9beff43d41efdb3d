/*
 * Builds tables from a JSON data model and maps rows to objects by reflection. loadSchema turns
 * each listed object into a Table holding its field-to-column map, association specs and column
 * definitions. It keeps that Table in the static MODEL and creates the table through the attached
 * handle, so attach must come first. openEntity wraps a Table in an Entity, which also needs
 * attach. Every Entity call first runs CREATE TABLE IF NOT EXISTS, then writes columns and binds
 * values in the same attribute order.
 */
package sdk.data.core.sqlite;

import app.core.data.sql.DbCursor;
import app.core.data.sql.DbHandle;
import app.persist.core.store.entity.Database;
import app.persist.core.store.entity.EntityQuery;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the persistence library's SQLite object store. It reads the JSON data model (per
 * object its class, table, attributes and associations), keeps one table per class and maps each
 * attribute to a column: columnName, else attribName; dbColumnDefinition, else a type that fits the
 * field. An attribute named like an association is no column. Values always go through
 * DbHandle.addBinding.
 */
public class SqliteStore implements Database {

    /** What loadSchema learned; it serves every store of the process. */
    private static final Map<Class<?>, Table> MODEL = new ConcurrentHashMap<>();

    private DbHandle handle;

    @Override
    public void attach(DbHandle handle) {
        this.handle = handle;
    }

    @Override
    public void loadSchema(String dataModel) throws Exception {
        JSONArray objects = new JSONObject(dataModel).getJSONArray("objects");
        for (int i = 0; i < objects.length(); i++) {
            Table table = new Table(objects.getJSONObject(i));
            MODEL.put(table.type, table);
        }
        for (Table table : MODEL.values()) {
            table.create(handle);
        }
    }

    @Override
    public <T> EntityQuery<T> openEntity(Class<T> type) {
        Table table = MODEL.get(type);
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " is not in the data model");
        }
        return new Entity<>(table);
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    /** One class of the data model and its table. */
    private static class Table {
        final Class<?> type;
        final String name;
        final Map<Field, String> columns = new LinkedHashMap<>();
        final Map<String, JSONObject> associations = new LinkedHashMap<>();
        private final String definition;

        Table(JSONObject object) throws Exception {
            type = Class.forName(object.getString("className"));
            name = object.getString("tableName");
            JSONArray links = object.optJSONArray("associations");
            for (int i = 0; links != null && i < links.length(); i++) {
                associations.put(links.getJSONObject(i).getString("name"), links.getJSONObject(i));
            }
            StringBuilder sql = new StringBuilder();
            JSONArray attributes = object.getJSONArray("attributes");
            for (int i = 0; i < attributes.length(); i++) {
                JSONObject attribute = attributes.getJSONObject(i);
                String attribName = attribute.getString("attribName");
                if (associations.containsKey(attribName)) {
                    continue;
                }
                Field field = field(type, attribName);
                String column = attribute.optString("columnName", attribName);
                columns.put(field, column);
                sql.append(sql.length() == 0 ? "" : ", ").append(quote(column)).append(' ')
                        .append(attribute.optString("dbColumnDefinition", sqlType(field.getType())));
            }
            definition = sql.toString();
        }

        void create(DbHandle handle) throws Exception {
            handle.execute("CREATE TABLE IF NOT EXISTS " + quote(name) + " (" + definition + ")");
        }

        String select() {
            StringBuilder sql = new StringBuilder();
            for (String column : columns.values()) {
                sql.append(sql.length() == 0 ? "SELECT " : ", ").append(quote(column));
            }
            return sql.append(" FROM ").append(quote(name)).toString();
        }

        List<Object> read(DbCursor cursor) throws Exception {
            List<Object> results = new ArrayList<>();
            try {
                while (cursor.hasNext()) {
                    Object object = type.getDeclaredConstructor().newInstance();
                    int i = 0;
                    for (Field field : columns.keySet()) {
                        Object value = convert(cursor.readValue(i++), field.getType());
                        if (value != null || !field.getType().isPrimitive()) {
                            field.set(object, value);
                        }
                    }
                    results.add(object);
                }
            } finally {
                cursor.close();
            }
            return results;
        }

        /** Attribute names may differ from the field names in case, as "profilepic" does. */
        static Field field(Class<?> type, String attribName) throws NoSuchFieldException {
            for (Field field : type.getDeclaredFields()) {
                if (field.getName().equalsIgnoreCase(attribName)) {
                    field.setAccessible(true);
                    return field;
                }
            }
            throw new NoSuchFieldException(type.getName() + "." + attribName);
        }

        static String sqlType(Class<?> type) {
            if (type == int.class || type == Integer.class || type == long.class || type == Long.class) {
                return "INTEGER";
            } else if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
                return "REAL";
            }
            return type == byte[].class ? "BLOB" : "TEXT";
        }

        static Object convert(Object value, Class<?> type) {
            if (value instanceof Number) {
                Number number = (Number) value;
                if (type == int.class || type == Integer.class) {
                    return number.intValue();
                } else if (type == long.class || type == Long.class) {
                    return number.longValue();
                } else if (type == double.class || type == Double.class) {
                    return number.doubleValue();
                } else if (type == float.class || type == Float.class) {
                    return number.floatValue();
                }
            }
            return value != null && type == String.class ? value.toString() : value;
        }
    }

    /** Entity access over one table, through the handle it is attached to. */
    private static class Entity<T> implements EntityQuery<T> {
        private final Table table;
        private DbHandle handle;
        private Long generatedId;
        private List<T> results = new ArrayList<>();

        Entity(Table table) {
            this.table = table;
        }

        @Override
        public void attach(DbHandle handle) {
            this.handle = handle;
        }

        @Override
        public void insert(T object) throws Exception {
            table.create(handle);
            StringBuilder names = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            for (Map.Entry<Field, String> column : table.columns.entrySet()) {
                names.append(names.length() == 0 ? "" : ", ").append(quote(column.getValue()));
                marks.append(marks.length() == 0 ? "?" : ", ?");
                handle.addBinding(column.getKey().get(object));
            }
            generatedId = handle.execute("INSERT INTO " + quote(table.name) + " (" + names + ") VALUES (" + marks + ")");
        }

        @Override
        public void store(T object) throws Exception {
            table.create(handle);
            DbCursor cursor = handle.query("SELECT rowid FROM " + quote(table.name) + " ORDER BY rowid LIMIT 1");
            Object first = null;
            try {
                if (cursor.hasNext()) {
                    first = cursor.readValue(0);
                }
            } finally {
                cursor.close();
            }
            if (first == null) {
                insert(object);
                return;
            }
            StringBuilder sql = new StringBuilder("UPDATE ").append(quote(table.name)).append(" SET ");
            String separator = "";
            for (Map.Entry<Field, String> column : table.columns.entrySet()) {
                sql.append(separator).append(quote(column.getValue())).append(" = ?");
                separator = ", ";
                handle.addBinding(column.getKey().get(object));
            }
            generatedId = ((Number) first).longValue();
            handle.addBinding(generatedId);
            handle.execute(sql.append(" WHERE rowid = ?").toString());
        }

        @Override
        public Long getGeneratedId() {
            return generatedId;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void load() throws Exception {
            table.create(handle);
            results = (List<T>) table.read(handle.query(table.select() + " ORDER BY rowid"));
        }

        @Override
        public Collection<T> getResults() {
            return results;
        }

        @Override
        public void loadAssociation(Object object, String name) throws Exception {
            JSONObject association = table.associations.get(name);
            Table target = MODEL.get(Class.forName(association.getString("object")));
            Field source = Table.field(table.type, association.getString("srcAttribName"));
            Field link = Table.field(target.type, association.getString("trgAttribName"));
            target.create(handle);
            handle.addBinding(source.get(object));
            List<Object> found = target.read(handle.query(target.select() + " WHERE "
                    + quote(target.columns.get(link)) + " = ? ORDER BY rowid"));
            Field field = Table.field(table.type, name);
            field.set(object, List.class.isAssignableFrom(field.getType()) ? found
                    : found.isEmpty() ? null : found.get(0));
        }

        @Override
        public void prepare() throws Exception {
            table.create(handle);
        }

        @Override
        public String toSql() {
            return "DELETE FROM " + quote(table.name);
        }
    }
}
