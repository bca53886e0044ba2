/*
 * Empty class declaring no fields or methods, so it holds no data.
 */
package cn.priririo.workerclient.Business.Bean;

public class getRiderInfo {
}
