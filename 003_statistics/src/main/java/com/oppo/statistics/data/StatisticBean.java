/*
 * Implemented by the cursor-backed app start, special app start, exception and user action beans,
 * each returning one fixed type.
 */
package com.oppo.statistics.data;

/**
 * Statistic Bean
 * a record handed to RecordThread; its data type (DataConstants) picks its table and upload
 */
public interface StatisticBean {

    int getDataType();
}
