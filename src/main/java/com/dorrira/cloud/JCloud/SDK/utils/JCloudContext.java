/*
 * Holds the single SDK instance and turns annotated bean classes and objects into calls on
 * per-operation request helpers. An instance is built either from a developer context, which
 * starts a login whose result comes back through onTokenReady or onError, or directly from a host
 * and token. Each operation sends the stored token. Table names come from class annotations
 * through AnnotationParser, and insert values are read from MyColumn fields by reflection. Query,
 * update and delete methods collect where conditions, order-bys and a relationship from callback
 * objects into fresh sets before handing them to a helper. SyncSDK fills the shared static
 * allTables cache.
 */
package com.dorrira.cloud.JCloud.SDK.utils;

import com.dorrira.cloud.JCloud.SDK.JCloudAPI;
import com.dorrira.cloud.JCloud.SDK.beans.APIError;
import com.dorrira.cloud.JCloud.SDK.beans.DeveloperContext;
import com.dorrira.cloud.JCloud.SDK.beans.JCloudInfor;
import com.dorrira.cloud.JCloud.SDK.beans.SDKInitCallBack;
import com.dorrira.cloud.JCloud.SDK.core.JCloudTokenListener;
import com.mycomm.IProtocol.beans.JDataTypes;
import com.mycomm.IProtocol.beans.QueryCondition;
import com.mycomm.IProtocol.beans.TableFieldStructure;
import com.mycomm.IProtocol.log.UniversalLogHolder;
import com.mycomm.IProtocol.sql.Clz2Sql.AnnotationParser;
import com.mycomm.IProtocol.sql.Clz2Sql.MySqlColumTypeDetector;
import com.mycomm.IProtocol.sql.SqlRelationship;
import com.mycomm.IProtocol.sql.annotation.MyColumn;
import com.mycomm.IProtocol.sql.annotation.MyTable;
import com.mycomm.IProtocol.utils.Clazz2TableFields;
import com.mycomm.IProtocol.utils.RemoteTable;
import com.mycomm.itool.SystemUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JCloudContext implements JCloudAPI,JCloudTokenListener{


    /**
     * Set directly by the token constructor, or later by onTokenReady on the login path. Every
     * request helper receives this value.
     */
    private String JCloudToken;
    /**
     * The shared instance that both getAPIInstance overloads return. SDKDestroy resets it to null
     * so that the next call builds a new one.
     */
    private static JCloudAPI cloudAPI;
    private SDKInitCallBack initCallBack;
    /**
     * Static, so it is shared by all instances and outlives SDKDestroy. initSDKLogin reads it.
     */
    private static DeveloperContext developerContext;

    /**
     * Table name to column structures. SyncSDK fills it, and it is public and static, so every
     * caller sees one map.
     */
    public static Map<String,List<TableFieldStructure>> allTables = new HashMap<>();

    /**
     * Arguments only count on the first call. Later calls return the existing instance, even one
     * created by the other overload, until SDKDestroy drops it.
     */
    public static JCloudAPI getAPIInstance(DeveloperContext developerContext,
                                           SDKInitCallBack initCallBack) {
        if (cloudAPI == null) {
            cloudAPI = new JCloudContext(developerContext,initCallBack);
        }
        return cloudAPI;
    }

    public static JCloudAPI getAPIInstance(String serverHost,String JCloudToken){
        // The check runs before the singleton test, so an empty host or token throws even when an
        // instance already exists.
        if(SystemUtil.isTxtEmpty(JCloudToken) || SystemUtil.isTxtEmpty(serverHost))
            throw new IllegalArgumentException("serverHost or jcloudToken is null");
        if(cloudAPI == null){
            // Runs only when a new instance is made, so a later call with another host or token
            // changes nothing.
            EndpointBuilder.buildBaseEndpointForDeveloper(serverHost,JCloudToken);
            cloudAPI = new JCloudContext(JCloudToken);
        }
        return cloudAPI;
    }

    /**
     * No login runs and initCallBack stays null, so onTokenReady and onError report to no one on
     * this path.
     */
    private JCloudContext(String JCloudToken){
        this.JCloudToken = JCloudToken;
    }

    private JCloudContext(DeveloperContext developerContext,
                          SDKInitCallBack initCallBack) {
        if(developerContext==null){
            throw new IllegalArgumentException("DeveloperContext is null");
        }
        if(SystemUtil.isTxtEmpty(developerContext.getDeveloperId())
                || SystemUtil.isTxtEmpty(developerContext.getPassword())
                || SystemUtil.isTxtEmpty(developerContext.getServerHostURL()))
        {
            throw new IllegalArgumentException("DeveloperContext is having empty value for id/pwd/host");
        }
        // Stored before initSDKLogin, which reads the static field rather than the parameter.
        JCloudContext.developerContext = developerContext;
        this.initCallBack = initCallBack;
        // DeveloperLogin gets this object as its JCloudTokenListener, so the login outcome arrives
        // at onTokenReady or onError.
        initSDKLogin();
    }

    private void initSDKLogin() {
        DeveloperLogin login = new DeveloperLogin(this);
        login.doLogin(developerContext);
    }

    /**
     * Returns whatever InsertSingleRecord.insert returns for the one record.
     */
    private  long doInsertSingleRecord(String tableName, Map<String, String> record, String JCloudToken) {
        InsertSingleRecord insertRecord = new InsertSingleRecord();
        return insertRecord.insert(tableName, record, JCloudToken);
    }

    /**
     * The login result arrives here. The stored token is what every later operation sends, and it
     * is null until this runs. onSuccess gets the names of the developer's tables.
     */
    @Override
    public void onTokenReady(String JCloudToken) {
        this.JCloudToken = JCloudToken;
        // Null for an instance built from a host and token, and then only the token is stored.
        if (initCallBack != null) {
            JCloudInfor info = new JCloudInfor();
            // loadAllTables sends the token just stored above, so the assignment must come first.
            info.setMyTables(loadAllTables());
            initCallBack.onSuccess(info);
        }
    }

    private  String doInsertManyRecords(String tableName, List<Map<String, String>> records, String JCloudToken) {
        InsertRecords insertRecords = new InsertRecords();
        insertRecords.insert(tableName,records,JCloudToken);
        return null;
    }

    /**
     * Delegates to doDeleteByCondition with one Equals condition on the id column. For example, id
     * 42 becomes the condition id column = "42".
     */
    @Override
    public void doDeleteById(final Class objectClz, final long recordId) {
        String tname = AnnotationParser.LoadAnnotationStructureStrategy(objectClz).getTableName();
        if(SystemUtil.isTxtEmpty(tname))throw new IllegalArgumentException("table name is null, invalid objectClz!");
        doDeleteByCondition(objectClz, new Conditionable() {
            @Override
            public void addWhereConditions(Set<TableFieldQueryUnit> queryUnits) {
                // The annotation structure is loaded again here, at the moment the delete collects
                // its conditions.
                queryUnits.add(new TableFieldQueryUnit(AnnotationParser.LoadAnnotationStructureStrategy(objectClz).getIdColumName(),QueryCondition.Equals,recordId+""));
            }

            @Override
            public SqlRelationship sqlRelationship() {
                return null;
            }
        });
    }


    @Override
    public void doDeleteByIds(Class objectClz, long[] recordId) {
        String tname = AnnotationParser.LoadAnnotationStructureStrategy(objectClz).getTableName();
        if(SystemUtil.isTxtEmpty(tname))throw new IllegalArgumentException("table name is null, invalid objectClz in doDeleteByIds!");
        // Null or empty ids return without sending any request.
        if(recordId == null || recordId.length == 0)return;
        doDeleteByIds(tname, recordId ,  JCloudToken , null, null);
    }

    /**
     * Shared by both delete paths. It gets either explicit ids, with null conditions, or null ids
     * with conditions and a relationship.
     */
    private String doDeleteByIds(String tableName, long[] recordId,String JCloudToken,Set<TableFieldQueryUnit> queryUnit,SqlRelationship relationShip){
        DeleteRecords deleteRecords = new DeleteRecords();
        deleteRecords.delete(tableName,recordId,JCloudToken,queryUnit,relationShip);
        return null;
    }

    @Override
    public void doDeleteByCondition(Class objectClz, final Conditionable deleteable) {
        // A null class or condition silently does nothing. Passing null ids lets the where
        // conditions alone select the rows to delete, combined by the condition's relationship.
        if(objectClz == null)return;
        if(deleteable == null)return;

        Set<TableFieldQueryUnit> queryUnit = new HashSet<>();
        deleteable.addWhereConditions(queryUnit);

        doDeleteByIds(AnnotationParser.LoadAnnotationStructureStrategy(objectClz).getTableName(),
                      null, JCloudToken, queryUnit, deleteable.sqlRelationship());
    }

    /**
     * The values and conditions pass to UpdateRecord unchanged. The result is the private helper's
     * return value.
     */
    @Override
    public String doUpdateTable(Class objectClz, Map<String, String> newRecordValue, Set<TableFieldQueryUnit> queryUnit) {
        String tname = AnnotationParser.LoadAnnotationStructureStrategy(objectClz).getTableName();
        if(SystemUtil.isTxtEmpty(tname))throw new IllegalArgumentException("table name is null, invalid objectClz in doUpdateTable!");
        return doUpdateTable(tname,newRecordValue,JCloudToken,queryUnit);
    }

    private String doUpdateTable(String tableName, Map<String, String> newRecordValue,String JCloudToken,Set<TableFieldQueryUnit> queryUnit){
        UpdateRecord updateRecord = new UpdateRecord();
        updateRecord.update(tableName,newRecordValue,JCloudToken,queryUnit);
        return null;
    }

    /**
     * Collects the new values and then the where conditions into fresh containers. A null class or
     * updateable returns null without a request.
     */
    public String doUpdateTable(Class objectClz, final Updateable updateable) {
        if(objectClz == null)return null;
        if(updateable == null)return null;

        Map<String, String> datas = new HashMap<>();
        updateable.addDatas(datas);
        Set<TableFieldQueryUnit> queryUnits = new HashSet<>();
        updateable.addWhereConditions(queryUnits);

        doUpdateTable(objectClz, datas, queryUnits);

        return null;
    }

    /**
     * Clazz2TableFields derives both the table name and the column structures from the annotated
     * class.
     */
    public String doCreateTable(Class tableBean){
        RemoteTable remoteTable = Clazz2TableFields.loadTableFields(tableBean);
        return doCreateTable(remoteTable.getTableName(),remoteTable.getTableFieldStructures(),JCloudToken);
    }

    private  String doCreateTable(String tableName, List<TableFieldStructure> table, String JCloudToken) {
        CreateTable ct = new CreateTable();
        ct.createTable(tableName,table,JCloudToken);
        return null;
    }

    /**
     * The id column name comes from the class annotations. An empty name throws before any query
     * is made.
     */
    @Override
    public Object doGetById(Class clz, long id) {
        final String id_columName = AnnotationParser.LoadAnnotationStructureStrategy(clz).getIdColumName();
        if(SystemUtil.isTxtEmpty(id_columName))throw new IllegalArgumentException("id_columName is null, invalid objectClz in doGetById!");
        return doGetById(clz, id_columName, id, JCloudToken);
    }

    private Object doGetById(Class clz, final String id_columName, final long recordId, String JCloudToken){
        // Offset 0 and size 1 with no projection, no record count and no ordering, so at most one
        // row is asked for.
        List<Object> res = doGetByConditions(clz, null, 0, 1, false, new Getable() {
            @Override
            public void addWhereConditions(Set<TableFieldQueryUnit> queryUnits) {
                queryUnits.add(new TableFieldQueryUnit(id_columName,QueryCondition.Equals,recordId+""));
            }

            @Override
            public void buildOrderBy(Set<OrderBy> orderbys) {
            }

            @Override
            public SqlRelationship sqlRelationship() {
                return SqlRelationship.And;
            }
        });

        // No match gives null rather than an exception.
        if(res == null || res.isEmpty()) return null;
        return res.get(0);
    }


    /**
     * The count of the rows that match the getable's where conditions, of the whole table when it
     * is null, as the server counts it.
     */
    public String doGetRecordSize(Class clz, final Getable getable) {
        Set<TableFieldQueryUnit> queryUnit = new HashSet<>();
        if(getable != null)getable.addWhereConditions(queryUnit);
        // A null getable or a null relationship both fall back to And.
        SqlRelationship relationship = (getable == null || getable.sqlRelationship() == null) ? SqlRelationship.And : getable.sqlRelationship();
        // The getter is kept in a local because the count is read from it after the query, and the
        // returned row list is discarded.
        GetByCondition getter = new GetByCondition();
        doGetByConditions(getter, clz, null, relationship, queryUnit, null, 0, 1, true, JCloudToken);
        return getter.getRecordSize();
    }

    /**
     * Shared by doGetRecordSize and the public query. It resolves and checks the table name, then
     * forwards every argument to the given getter.
     */
    private List<Object> doGetByConditions(GetByCondition getter, Class clz, String[] projection, SqlRelationship relationship,
                                           Set<TableFieldQueryUnit> queryUnit,  Set<OrderBy> orderBys,
                                           int offset, int size, boolean getRecordSize, String JCloudToken) {
        String tname = AnnotationParser.LoadAnnotationStructureStrategy(clz).getTableName();
        // The log line comes before the check, so an empty table name is logged before it throws.
        UniversalLogHolder.d(this.getClass().getSimpleName(),"******************"+tname+"******************");

        if(SystemUtil.isTxtEmpty(tname))throw new IllegalArgumentException("table name is null, invalid objectClz in doGetById!");

        return  getter.get(clz, tname, projection, relationship, queryUnit,
                           orderBys, offset, size, getRecordSize, JCloudToken);
    }

    /**
     * A null getable returns null with no request. doGetRecordSize instead treats a null getable
     * as counting the whole table.
     */
    public List<Object> doGetByConditions(Class clz,String[] projection, int offset, int size,
                                          boolean getSize, Getable getable) {
        if(getable == null)return null;

        Set<TableFieldQueryUnit> queryUnit = new HashSet<>();
        Set<OrderBy> orderBys = new HashSet<>();
        getable.addWhereConditions(queryUnit);
        getable.buildOrderBy(orderBys);

        // A new GetByCondition is made for each call, and a null relationship defaults to And.
        return doGetByConditions(new GetByCondition(), clz, projection,
                                 (getable.sqlRelationship() == null) ? SqlRelationship.And : getable.sqlRelationship(),
                                 queryUnit, orderBys, offset, size, getSize, JCloudToken);
    }

    @Override
    public List<TableFieldStructure> loadTableStructure(String tableName) {
        TableStructureLoader loader = new TableStructureLoader();
        return loader.loadTable(tableName, JCloudToken);
    }

    @Override
    public List<TableFieldStructure> loadTableStructure(Class clz) {
        // Uses AnnotationParser.getTableName rather than the structure strategy that the other
        // methods use.
        String tableName = AnnotationParser.getTableName(clz);
        return loadTableStructure(tableName);
    }

    @Override
    public void SyncSDK() {
        // Cleared first, so when loadAllTables returns null the cache is left empty rather than
        // stale.
        allTables.clear();
        List<String> tables = loadAllTables();
        if (tables == null) return;
        for (String table : tables) {
            // One structure request for each table name, in the order the server listed them.
            allTables.put(table, loadTableStructure(table));
        }
    }

    @Override
    public void SDKDestroy() {
        SDKKiller killer = new SDKKiller();
        // The logout is sent with the current token before the singleton is dropped.
        // developerContext and allTables are left as they are.
        killer.dismissSession(JCloudToken);
        cloudAPI = null;
    }

    @Override
    public List<String> loadAllTables() {
        TablesFinder finder = new TablesFinder();
        return finder.getTables(JCloudToken);
    }

    // deprecated: the server runs the SQL as given
    @Deprecated
    @Override
    public void executeSql(String Sql) {
        SqlExecutor executor = new SqlExecutor();
        executor.execute(Sql, JCloudToken);
    }

    /**
     * One shared detector that both insert methods use to reject java.util.Date fields.
     */
    private final static MySqlColumTypeDetector detector = new MySqlColumTypeDetector();

    @Override
    public long doInsertSingleRecord(Object recordData) {
        if(recordData == null)throw new IllegalArgumentException("the recordData is null in insert");

        Class clz = recordData.getClass();
        if(!clz.isAnnotationPresent(MyTable.class)){
            throw new IllegalArgumentException("invalid class ,no MyTable annotation presented!");
        }
        // Only the fields declared on this class itself are read. Inherited fields are not
        // included.
        Field[] allAttrs = clz.getDeclaredFields();

        String tname = AnnotationParser.LoadAnnotationStructureStrategy(clz).getTableName();

        Map<String,String> datas = new HashMap<>();
        for(Field field:allAttrs){
            try{
                field.setAccessible(true);
                // Skipping here also skips the Date check below, so only MyColumn fields are
                // checked.
                if(!field.isAnnotationPresent(MyColumn.class))continue;
                Object x = field.get(recordData);
                // Keyed by the Java field name. For example, an int field count holding 5 becomes
                // "5", and a null value becomes "".
                datas.put(field.getName(), x == null ? "" : x + "");
            }catch (IllegalArgumentException ex){
                UniversalLogHolder.d(this.getClass().getSimpleName(),"A:"+ex.getMessage());
            }catch (IllegalAccessException ex){
                UniversalLogHolder.d(this.getClass().getSimpleName(),"B:"+ex.getMessage());
            }

            // A Date column throws even though its value was already put into the map, so nothing
            // is sent.
            if(JDataTypes.JDate.equals(detector.getJavaDataType(field))){
                throw new IllegalArgumentException("the attribute:"+field.getName()+
                        " type java.util.Date is no longer supported,please use java long as the type(Date d = new Date(longValue);long x = new Date().getTime();)!");
            }
        }
        if(datas.isEmpty()){
            // A class with no readable MyColumn fields returns -1 without a request.
            return -1;
        }
        return doInsertSingleRecord(tname,datas,JCloudToken);
    }

    @Override
    public void doInsertManyRecords(List<Object> records) {
        if(records == null || records.isEmpty())return;
        Class clzTmp = null;
        // Every element must have the same concrete class as the first one. A subclass mixed with
        // its parent throws. Null elements are skipped.
        for(Object o:records){
            if(o == null)continue;
            Class clzType = o.getClass();
            if(clzTmp == null){
                clzTmp = clzType;
                continue;
            }
            if(!clzTmp.equals(clzType)){
                throw new IllegalArgumentException("please make sure all items in doInsertManyRecords(List<Object> records) are in same class type!");
            }
        }

        // Every record goes to the table of the first non-null element's class.
        String tableName = AnnotationParser.LoadAnnotationStructureStrategy(clzTmp).getTableName();
        List<Map<String,String>> datas = new ArrayList<>();

        for(Object o:records){
            if(o == null)continue;

            // The annotation is checked per element, after the table name was already resolved
            // from the first element's class.
            if(!o.getClass().isAnnotationPresent(MyTable.class)){
                throw new IllegalArgumentException("invalid class ,no MyTable annotation presented X!");
            }
            Field[] allAttrs = o.getClass().getDeclaredFields();


            Map<String,String> data = new HashMap<>();
            for(Field field:allAttrs){
                try{
                    field.setAccessible(true);
                    if(!field.isAnnotationPresent(MyColumn.class))continue;
                    // A null value is sent as the empty string, as in the single insert.
                    data.put(field.getName(),field.get(o) == null ? "" : field.get(o)+"");
                }catch (IllegalArgumentException ex){
                    UniversalLogHolder.d(this.getClass().getSimpleName(),"A:"+ex.getMessage());
                }catch (IllegalAccessException ex){
                    UniversalLogHolder.d(this.getClass().getSimpleName(),"B:"+ex.getMessage());
                }

                if(JDataTypes.JDate.equals(detector.getJavaDataType(field))){
                    throw new IllegalArgumentException("the attribute:"+field.getName()+
                            " type java.util.Date is no longer supported,please use java long as the type(Date d = new Date(longValue);long x = new Date().getTime();)!");
                }
            }
            datas.add(data);
        }
        // All the maps go to InsertRecords in one call, in list order, with the null elements left
        // out.
        this.doInsertManyRecords(tableName,datas,JCloudToken);
    }

    @Override
    public void onError(final APIError error) {
        if (initCallBack != null) {
            initCallBack.onFailed(error);
        }
    }

    public String getJCloudToken() {
        return JCloudToken;
    }

    @Override
    public void doDropTable(Class objectClz) {
        // A null class returns silently, while a class without MyTable throws.
        if(objectClz  == null)return;
        if(!objectClz.isAnnotationPresent(MyTable.class)){
            throw new IllegalArgumentException("invalid class ,no MyTable annotation been presented!");
        }

        String tname = AnnotationParser.LoadAnnotationStructureStrategy(objectClz).getTableName();
        doDropTable(tname);
    }

    @Override
    public void doDropTable(String tableName) {
        // An empty name throws here, before TableDroper, which would instead return silently.
        if(SystemUtil.isTxtEmpty(tableName))throw new IllegalArgumentException(" Table name is null in doDropTable()");
        TableDroper td = new TableDroper();
        td.droptable(tableName,JCloudToken);
    }
}
