package com.dorrira.cloud.JCloud.SDK;

import com.dorrira.cloud.JCloud.SDK.utils.Conditionable;
import com.dorrira.cloud.JCloud.SDK.utils.Getable;
import com.dorrira.cloud.JCloud.SDK.utils.TableFieldQueryUnit;
import com.dorrira.cloud.JCloud.SDK.utils.Updateable;
import com.mycomm.IProtocol.beans.TableFieldStructure;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Use this API to access J-Cloud.
 *
 *
 */
public interface JCloudAPI {

    /**
     * get the accessable J-Cloud Token
     */
    String getJCloudToken();

    /**
     * insert a list of SDK supported record to J-Cloud
     *
     * @param iRecords the records to insert
     */
    void doInsertManyRecords(List<Object> iRecords);

    /**
     * insert a single record to the J-Cloud server,if succeeded, then a J-Cloud record id is returned
     *
     * @param iRecord the record to insert
     * @return if succeeded, then a J-Cloud record id is returned,OR you may get an exception
     */
    long doInsertSingleRecord(Object iRecord);

    /**
     * delete the record according to your condition
     *
     * @param clazz     the target clazz
     * @param condition to build the SQL where condition
     */
    void doDeleteByCondition(Class clazz, Conditionable condition);

    /**
     * delete the record by the specified id from J-Cloud
     *
     * @param clazz    to indicate the target table
     * @param recordId the target record id
     */
    void doDeleteById(Class clazz, long recordId);

    /**
     * delete the records by the specified ids from J-Cloud
     *
     * @param clazz     the target clazz
     * @param recordIds the target ids
     */
    void doDeleteByIds(Class clazz, long[] recordIds);

    /**
     * drop the specified table from J-Cloud
     *
     * @param clazz the target table clazz
     */
    void doDropTable(Class clazz);

    /**
     * drop the specified table from J-Cloud
     *
     * @param tableName the target table name
     */
    void doDropTable(String tableName);

    /**
     * update table info attribute, not table object!<br/>
     * example:<br/>
     * table object:[record id,name,age] <br/>
     * table information attribute:[persons,some people,me]
     *
     * @param clazz the target table clazz
     * @param kvs   your updating data
     * @return -1:update failed<br/>
     * 0:update  success<br/>
     * 1:refresh table is required
     */
    String doUpdateTable(Class clazz, Map<String, String> kvs, Set<TableFieldQueryUnit> whereCondions);

    /**
     * update table info attribute, not table object! <br/>
     * example:<br/>
     * table object:[record id,name,age] <br/>
     * table information attribute:[persons,some people,me]
     *
     * @param clazz     the target table clazz
     * @param updatable use a updatable object as a bridge to update the target table
     * @return -1:update failed<br/>
     * 0:update  success<br/>
     * 1:refresh table is required
     */
    String doUpdateTable(Class clazz, Updateable updatable);

    /**
     * create a table based on your custom entity class ,notice that this only will create  a table structure to J-Cloud!
     * if failed, you may get an exception
     *
     * @param clazz the custom entity
     */
    String doCreateTable(Class clazz);

    /**
     * get the table entity object by the specified recordId
     *
     * @param clazz    indicate the entity class
     * @param recordId the target record id
     */
    Object doGetById(Class clazz, long recordId);

    /**
     * get the records counts in a table which are under your where condition
     *
     * @param clazz  indicate the entity class
     * @param getter which put the where condition,if this parameter is null,then return the table counts
     */
    String doGetRecordSize(Class clazz, Getable getter);

    /**
     * get the record by your condition, if the condition is not set then you will get the records of table from the beginning of start to the end of start+maxSize.
     *
     * @param clazz      the indicate the entity class
     * @param getColumns the table columns you want to get,default will get all columns if this parameter is not illustrated
     * @param start      start position of get
     * @param maxSize    the max of result wanted
     * @param asc        true:asc, false:desc
     * @param getter     which put the where condition,if this parameter is null, then start will be used
     * @return the return record here which are all the type of table entity you got
     */
    List<Object> doGetByConditions(Class clazz, String getColumns[], int start, int maxSize, boolean asc, Getable getter);

    /**
     * load the specified table structure from J-Cloucd, then you can take the table's defined structure
     *
     * @param tableName the specified table name
     * @return if not existed, then return null, or return the table structure
     */
    List<TableFieldStructure> loadTableStructure(String tableName);

    /**
     * load the specified table structure from J-Cloucd, then you can take the table's defined structure
     *
     * @param clazz for loading the table related to
     * @return if not existed, then return null, or return th table structure
     */
    List<TableFieldStructure> loadTableStructure(Class clazz);

    /**
     * @param sqls if this statement do not have return , throw the return result:
     *             update table set line1=xxxxxx where xxxxx,if this statement have return ,you can take the results
     *             after invoked this method,use try catch
     * @deprecated
     * execute the specified sql,you should ensure the whether SQL is correct
     */
    @Deprecated
    void executeSql(String sqls);

    /**
     * load all tables you have created from j-cloud
     *
     * @return all the names of the tables
     */
    List<String> loadAllTables();

    /**
     * sync and get the latest j-cloud info
     */
    void SyncSDK();

    /**
     * destroy this sdk,user has to login again after this operation is executed,otherwise, you can use the sdk
     */
    void SDKDestroy();

}
