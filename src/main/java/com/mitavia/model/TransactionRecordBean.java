/*
 * Describes one page of transaction records through public fields only, with no accessors. The
 * outer code and msg lead to paging numbers and a list of TransactionListInfo entries.
 */
package com.mitavia.model;

import java.util.List;

public class TransactionRecordBean {
	 public int code;
	 public TranRecordInfo msg;
	 public class TranRecordInfo{
		 public int currentPage;
		 public int firstPage;
		 public boolean isFirst;
		 public boolean isLast;
		 public int lastPage;
		 public int nextPage;
		 public int pageSize;
		 public  int prePage;
		 public int startCount;
		 public int totalCount;
		 public  int totalPage;
		 
		 public  List<TransactionListInfo> list;
		 /**
		  * This class is nested two levels deep as inner classes, so creating one takes a
		  * TranRecordInfo instance, which is itself tied to a TransactionRecordBean.
		  */
		 public  class TransactionListInfo{
			 public double accountMoney;
			 public String  addIp;
			 public long  addTime;
			 public double   affectMoney;
			 public double  backMoney;
			 public double  collectMoney;
			 public double  freezeMoney;
			 public int id;
			 public String  info;
			 public String  lableType;
			 public int  platform;
			 public int type;
			 public String typeValue;
			 public int uid;
			 public int   targetUid;
			 public String targetUname;
		 }
	 }
}
