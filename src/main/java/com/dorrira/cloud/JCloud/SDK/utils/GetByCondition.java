package com.dorrira.cloud.JCloud.SDK.utils;

import com.mycomm.IProtocol.log.UniversalLogHolder;
import com.mycomm.IProtocol.sql.SqlRelationship;
import com.mycomm.IProtocol.sql.annotation.MyColumn;
import com.mycomm.IProtocol.sql.annotation.MyId;
import com.mycomm.IProtocol.sql.annotation.UniversalDBColumType;
import com.mycomm.YesHttp.core.HttpMethod;
import com.mycomm.YesHttp.core.Request;
import com.mycomm.YesHttp.core.Response;
import com.mycomm.YesHttp.core.StringRequest;
import com.mycomm.YesHttp.core.TextBaseResponseListener;
import com.mycomm.YesHttp.core.YesHttpEngine;
import com.mycomm.YesHttp.core.YesHttpError;
import com.mycomm.itool.SystemUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * have two core parameters:Set&lt;TableFieldQueryUnit&gt; queryUnit,
 * Set&lt;OrderBy&gt; orderBy
 * 
 * queryUnit is the where part in a sql statement
 * 
 * orderBy is the orderBy part in a sql statement
 */
public class GetByCondition {
	/**
	 * Filled only by the response listener and cleared at the start of each get, so a call
	 * returns only its own records. It stays null until the first record with at least one key is
	 * added.
	 */
	List<Object> responses;
	/**
	 * The count of matching rows the server sends when getRecordSize is set, else null.
	 */
	String recordSize;

	/**
	 * projection is the selected table fields. if it's empty, all fields will be
	 * selected
	 * 
	 * @param clz
	 *            the type of the returned records. if it's null, exception will be thrown
	 * @param queryUnit
	 *            the query condition statements, sent in columName-Compare-value form
	 * @param orderBy
	 *            the order by part, sent in columName-1 (asc) or columName-0 (desc) form
	 * @param jcloudToken
	 *            user token
	 * @param tableName
	 *            the table name
	 * @return the records built from the response
	 */
	public List<Object> get(Class clz, String tableName, String[] projection, SqlRelationship relationship,
			Set<TableFieldQueryUnit> queryUnit, Set<OrderBy> orderBy, int offset, int size, boolean getRecordSize,
			String jcloudToken) {
		if (clz == null) {
			throw new IllegalArgumentException("clz is null in GetByCondition.java");
		}
		responses = null;
		recordSize = null;
		// The three parts are built once here and only read later by getParams. An empty builder
		// means that parameter is not sent at all.
		StringBuilder proj = new StringBuilder();
		StringBuilder wh = new StringBuilder();
		StringBuilder order = new StringBuilder();
		// Example: projection {"id","name"} gives "id,name" once the trailing comma is removed.
		if (projection != null && projection.length > 0) {
			for (String p : projection) {
				proj.append(p).append(",");
			}
			proj.deleteCharAt(proj.length() - 1);
		}

		// Each unit becomes column name, condition value and value joined by "-", and units are
		// joined by ",".
		if (queryUnit != null && queryUnit.size() > 0) {
			for (TableFieldQueryUnit query : queryUnit) {
				wh.append(query.getColumName()).append("-").append(query.getCondition().getValue()).append("-")
						.append(query.getValue()).append(",");
			}
			wh.deleteCharAt(wh.length() - 1);
		}

		// Null entries are skipped. ASC maps to "1" and any other order maps to "0", so {id ASC,
		// time DESC} gives "id-1,time-0", in the set's iteration order.
		if (orderBy != null && orderBy.size() > 0) {
			for (OrderBy ob : orderBy) {
				if (ob != null) {
					order.append(ob.getColumName()).append("-").append(Order.ASC.equals(ob.getOrder()) ? "1" : "0")
							.append(",");
				}
			}
			order.deleteCharAt(order.length() - 1);
		}

		String url = EndpointBuilder.getFullUrlForGet(tableName);

		// A response without "datas" adds nothing. Records with no keys are skipped.
		TextBaseResponseListener listener = new TextBaseResponseListener() {

			@Override
			@SuppressWarnings("unchecked")
			public void responseMe(String response) {
				YesLog.yeslog.d("the requestjSON " + TextBaseResponseListener.class.getSimpleName()
						+ ".responseMe:" + response);
				try {
					JSONObject res = new JSONObject(response);
					if (res.has("recordSize")) {
						recordSize = res.getString("recordSize");
					}

					if (!res.has("datas")) {
						UniversalLogHolder.e(getClass().getSimpleName(), "invalid response, datas attribute is missing...");
						return;
					}

					JSONArray records = res.getJSONArray("datas");

					UniversalLogHolder.d(getClass().getSimpleName(), "there are :" + records.length()
							+ " records in the response..");

					if (records.length() > 0) {
						for (int i = 0; i < records.length(); i++) {
							JSONObject item = records.getJSONObject(i);
							UniversalLogHolder.d(getClass().getSimpleName(), "item size ===================:" + item.length());
							if (item.length() > 0) {
								// Needs an accessible no-arg constructor. If instantiation fails,
								// the exception is logged and the remaining records in this
								// response are dropped.
								Object data_item = clz.newInstance();
								buildInstance(data_item, item);

								if (responses == null) {
									responses = new ArrayList();
								}
								responses.add(data_item);
							}
						}
					}
				} catch (JSONException ex) {
					UniversalLogHolder.e(getClass().getSimpleName(), "A--->" + ex.getMessage());
				} catch (InstantiationException ex) {
					UniversalLogHolder.e(getClass().getSimpleName(), "A-->:" + ex.getMessage());
				} catch (IllegalAccessException ex) {
					UniversalLogHolder.e(getClass().getSimpleName(), "A->" + ex.getMessage());
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(YesHttpError error) {
				YesLog.yeslog.e("the requestjSON " + Response.ErrorListener.class.getSimpleName()
						+ ".onErrorResponse:" + error.getMessage());
			}
		};

		Request request = new StringRequest(HttpMethod.POST, url, listener, errorListener, YesLog.yeslog, (short) 0) {
			@Override
			public void getHeaders(Map<String, String> headers) {
				headers.put("Authorization", jcloudToken);
			}

			@Override
			public void getParams(Map<String, String> ps) {
				if (!SystemUtil.isTxtEmpty(proj.toString())) {
					ps.put("projection", proj.toString());
				}

				if (!SystemUtil.isTxtEmpty(wh.toString())) {
					ps.put("where", wh.toString());
				}

				// Always sent. A null relationship falls back to Or.
				ps.put("sqlrelationship", relationship == null ? SqlRelationship.Or.getValue() : relationship.getValue());

				if (!SystemUtil.isTxtEmpty(order.toString())) {
					ps.put("orderby", order.toString());
				}

				if (getRecordSize) {
					ps.put("getRecordSize", "1");
				}

				// offset and size are always sent as decimal strings, even when 0.
				ps.put("offset", offset + "");
				ps.put("size", size + "");
				ps.put("attachFullSize", "1");
				ps.put("loadPrimaryKey", "yes");
				ps.put("jcloudToken", jcloudToken);
			}
		};

		YesHttpEngine.getYesHttpEngine().send(request);

		// Returns whatever the listener has collected by this point, which may be null.
		return responses;
	}

	public String getRecordSize() {
		return recordSize;
	}

	/**
	 * get all the datas and build the instance
	 * 
	 * @param instance
	 *            the instance to fill
	 * @param data
	 *            the data
	 */
	private void buildInstance(Object instance, JSONObject data) {
		if (instance == null || data == null) {
			return;
		}
		Iterator keys = data.keys();
		// getDeclaredFields covers only fields declared on clz itself, so inherited fields are
		// never filled.
		Field[] fields = instance.getClass().getDeclaredFields();// get all the instance fields

		while (keys.hasNext()) {
			String key = keys.next() + "";

			if (SystemUtil.isTxtEmpty(key)) {
				continue;
			}

			try {
				Object value = data.get(key);
				if (value == null) {
					continue;
				}

				setValue(instance, fields, key, value);

			} catch (JSONException ex) {
				UniversalLogHolder.e(getClass().getSimpleName(), "B--->" + ex.getMessage());
			}
		}
	}

	/**
	 * set the value-pair to the instance
	 * 
	 * @param instance
	 *            the instance to set
	 * @param fields
	 *            the instance fields
	 * @param key
	 *            key in the value-pair
	 * @param value
	 *            value in the value-pair
	 */
	private void setValue(Object instance, Field[] fields, String key, Object value) {
		// Only fields annotated MyId or MyColumn are filled, matched by exact field name. The loop
		// stops at the first match.
		if (instance == null || fields == null || SystemUtil.isTxtEmpty(key) || value == null) {
			return;
		}
		boolean foundIt = false;
		for (Field f : fields) {
			// Makes private fields writable. This is applied to every field scanned, not only the
			// matching one.
			f.setAccessible(true);
			UniversalLogHolder.d(getClass().getSimpleName(), "Field name->" + f.getName());
			if (f.isAnnotationPresent(MyId.class) || f.isAnnotationPresent(MyColumn.class)) {
				if (key.equals(f.getName())) {
					foundIt = true;
					
					MyColumn col = f.getAnnotation(MyColumn.class);
					try {
						// A MyId field without MyColumn is set as a long only when the value is
						// numeric. Otherwise it is left unchanged.
						if (col == null) {
							if (SystemUtil.isNumeric(value + "")) {
								f.setLong(instance, Long.valueOf(value + ""));
							}
							continue;
						}
						// An explicit column type wins unless it is DBColumNull or null. In that
						// case the type is derived from the field itself.
						final UniversalDBColumType type = col.ColumnType()!=UniversalDBColumType.DBColumNull && col.ColumnType()!=null?col.ColumnType():UniversalDBColumType.fromValue(f);
						setField(type, f, instance, key, value);
					} catch (IllegalArgumentException ex) {
						UniversalLogHolder.e(getClass().getSimpleName(), "C--->" + ex.getMessage());
					} catch (IllegalAccessException ex) {

					}
				}
				if (foundIt) {
					break;
				}
			}
		}

	}

	/**
	 * Every value is converted through its string form. NumberFormatException is an
	 * IllegalArgumentException, so an unparsable number is logged and the field is left unchanged.
	 */
	private void setField(final UniversalDBColumType type, Field f, Object instance,String key,Object value) {
		try {
			f.setAccessible(true);
			switch (type) {
			case DBColumByte:
				f.setByte(instance, Byte.valueOf(value + ""));
				break;
			case DBColumShort:
				f.setShort(instance, Short.valueOf(value + ""));
				break;
			case DBColumFloat:
				f.setFloat(instance, Float.valueOf(value + ""));
				break;
			case DBColumDouble:
				f.setDouble(instance, Double.valueOf(value + ""));
				break;
			case DBColumInt:
				f.setInt(instance, Integer.valueOf(value + ""));
				break;
			case DBColumLong:
				f.setLong(instance, Long.valueOf(value + ""));
				break;
			case DBColumBoolean:
				// Case-insensitive "y", "1", "true" or "yes" give true, e.g. "Yes" gives true and
				// "0" gives false. Anything else is false.
				if ("y".equals((value + "").toLowerCase()) || "1".equals((value + "").toLowerCase())
						|| "true".equals((value + "").toLowerCase()) || "yes".equals((value + "").toLowerCase())) {
					f.setBoolean(instance, true);
				} else {
					f.setBoolean(instance, false);
				}
				break;
			case DBColumChar:
				// Only the first character is kept, so "abc" gives 'a'. An empty value leaves the field.
				if ((value + "").length() > 0) {
					f.set(instance, (value + "").charAt(0));
				}
				break;
			case DBColumString:
			case DBColumVarChar8:
			case DBColumVarChar16:
			case DBColumVarChar24:
			case DBColumVarChar32:
			case DBColumVarChar64:
			case DBColumVarChar128:
			case DBColumVarChar255:
			// String types store the value's string form, so a JSON number 5 becomes "5".
			case DBColumNull:
				f.set(instance, value+"");
				break;
			default:
				break;
			}
		} catch (IllegalArgumentException ex) {
			UniversalLogHolder.e(getClass().getSimpleName(), "C--->" + ex.getMessage()+" type is:"+type+",field is:"+f.getName());
		} catch (IllegalAccessException ex) {
			UniversalLogHolder.e(getClass().getSimpleName(), "C-->" + ex.getMessage()+" type is:"+type+",field is:"+f.getName());
		}
	}
}
