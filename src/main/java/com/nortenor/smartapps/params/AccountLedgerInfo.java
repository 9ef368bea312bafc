/*
 * Holds one ledger entry as six text values and one long, exposed through the KvmSerializable
 * contract by zero-based index. The index constants tie the three switch methods together: each
 * index reads, describes and writes the same field, and PARAM_COUNT says how many indices exist.
 * setProperty stores every incoming value as its toString text. The one exception is the member
 * value, which is parsed into a long.
 */
package com.nortenor.smartapps.params;

import java.util.Hashtable;

import org.custom.ksoap2.serialization.KvmSerializable;
import org.custom.ksoap2.serialization.PropertyInfo;

public class AccountLedgerInfo implements KvmSerializable{
	
	private String billType;
	private String transactionDate;
	private String accountStatus;
	private String systemDate;
	private String transactionType;
	private String sourceSeqNo;
	/**
	 * Primitive, so it reads as 0 until setProperty supplies a value, while the String fields read
	 * as null until then.
	 */
	private long memberSep;
	
	public static final int BILL_TYPE=0;
	public static final int TRAN_DATE=1;
	public static final int ACC_STATUS =2;
	public static final int SYS_DATE =3;
	public static final int TRAN_TYPE =4;
	public static final int SRC_SEQ_NO=5;
	public static final int MBRSEP =6;
	
	/**
	 * Must stay one more than the highest index (6 + 1 = 7). A new property therefore needs a new
	 * constant, this count raised, and a case in all three switches.
	 */
	public static final int PARAM_COUNT =7;

	@Override
	public Object getProperty(int index) {
		switch (index) {
        case BILL_TYPE:
            return billType;
        case TRAN_DATE:
            return transactionDate;
        case ACC_STATUS:
            return accountStatus;
        case SYS_DATE:
        	return systemDate;
        case TRAN_TYPE:
            return transactionType;
        case SRC_SEQ_NO:
            return sourceSeqNo;
        case MBRSEP:
        	// The long is boxed on return, so callers get a Long here and a String (or null) for
        	// every other index.
        	return memberSep;
        }
        // Any index outside 0 to 6 ends up here.
        return null;
	}

	@Override
	public int getPropertyCount() {
		return PARAM_COUNT;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		
		switch (index)
        {
            case BILL_TYPE:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "BillType";
                break;
            case TRAN_DATE:
                // Both date properties are declared with OBJECT_CLASS, but setProperty keeps only
                // the toString text of whatever arrives for them.
                info.type = PropertyInfo.OBJECT_CLASS;
                info.name = "TransactionDate";
                break;
            case ACC_STATUS:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "AccountStatus";
                break;
            case SYS_DATE:
                info.type = PropertyInfo.OBJECT_CLASS;
                info.name = "SystemDate";
                break;
            case TRAN_TYPE:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "TransactionType";
                break;
            case SRC_SEQ_NO:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "SourceSeqNo";
                break;
            case MBRSEP:
                info.type = PropertyInfo.LONG_CLASS;
                info.name = "MemberSep";
                break;
            default:
                break;
        }
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index)
        {
            case BILL_TYPE:
                // toString is called on the incoming value here and in every other case, so a null
                // value throws NullPointerException for any valid index.
                billType = value.toString();
                break;
            case TRAN_DATE:
                transactionDate = value.toString();
                break;
            case ACC_STATUS:
                accountStatus = value.toString();
                break;
            case SYS_DATE:
                systemDate = value.toString();
                break;
            case TRAN_TYPE:
                transactionType = value.toString();
                break;
            case SRC_SEQ_NO:
                sourceSeqNo = value.toString();
                break;
            case MBRSEP:
                // The text must be a whole number in long range: "1024" stores 1024, while "12.5"
                // or an empty string throws NumberFormatException and leaves the old value in
                // place.
                memberSep = Long.parseLong(value.toString());
                break;
            default:
                break;
        }
		
	}	

}
