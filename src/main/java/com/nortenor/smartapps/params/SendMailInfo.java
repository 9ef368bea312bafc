/*
 * Holds seven values, an installment count, two due dates, a member value, two addresses and an
 * amount, as indexed properties for a KvmSerializable serializer. getPropertyCount bounds the
 * indexes, getPropertyInfo gives each index its element name and type, and getProperty and
 * setProperty read and write the matching field, parsing the two numeric ones from text.
 */
package com.nortenor.smartapps.params;

import java.util.Hashtable;

import org.custom.ksoap2.serialization.KvmSerializable;
import org.custom.ksoap2.serialization.PropertyInfo;

public class SendMailInfo implements KvmSerializable{
	
	public static final int TOTAL_INSTALLMENTS = 0 ;
	public static final int FIRST_INSTALLMENT_DUEDT = 1 ;
	public static final int FINAL_INSTALLMENT_DUEDT = 2 ;
	public static final int MBRSEP = 3 ;
	public static final int EMAIL1 = 4 ;
	public static final int EMAIL2 = 5 ;
	public static final int ARRANGEMENT_AMOUNT = 6 ;
	
	public static final int PARAM_COUNT = 7 ;
	
	private int totalInstallments ;
	private String firstInstllmntDueDt ;
	private String finalInstallmntDueDt ;
	private long membersep ;
	private String email1 ;
	private String email2 ;
	private String arrangmntAmount ;
	
	
	
	@Override
	public Object getProperty(int index) {
		Object obj = null ;
		
		switch(index){
		case TOTAL_INSTALLMENTS:
			obj = totalInstallments ;
			break ;
		case FIRST_INSTALLMENT_DUEDT:
			obj = firstInstllmntDueDt ;
			break ;
		case FINAL_INSTALLMENT_DUEDT:
			obj = finalInstallmntDueDt ;
			break ;
		case MBRSEP:
			obj = membersep ;
			break ;
		case EMAIL1:
			obj = email1 ;
			break ;
		case EMAIL2:
			obj = email2 ;
			break ;
		case ARRANGEMENT_AMOUNT:
			obj = arrangmntAmount ;
			break ;
		}
		return obj;
	}

	@Override
	public void setProperty(int index, Object obj) {
		switch(index) {
		case TOTAL_INSTALLMENTS:
			totalInstallments = Integer.parseInt(obj.toString()) ;
			break ;
		case FIRST_INSTALLMENT_DUEDT:
			firstInstllmntDueDt = obj.toString() ;
			break ;
			case FINAL_INSTALLMENT_DUEDT:
				finalInstallmntDueDt = obj.toString() ;
				break ;
		case MBRSEP:
			membersep = Long.parseLong(obj.toString()) ;
			break ;
		case EMAIL1:
			email1 = obj.toString() ;
			break ;
		case EMAIL2:
			email2 = obj.toString() ;
			break ;
		case ARRANGEMENT_AMOUNT:
			arrangmntAmount = obj.toString() ;
			break ;
		}

	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
		switch(index){
		case TOTAL_INSTALLMENTS:
			info.type = PropertyInfo.INTEGER_CLASS ;
			info.name = "TotalInstallments" ;
			break ;
		// Both due dates are declared with OBJECT_CLASS, unlike the other string fields, while
		// getProperty returns them as String.
		case FIRST_INSTALLMENT_DUEDT:
			info.type = PropertyInfo.OBJECT_CLASS ;
			info.name = "FirstInstallmentDueDate" ;
			break ;
		case FINAL_INSTALLMENT_DUEDT:
			info.type = PropertyInfo.OBJECT_CLASS ;
			info.name = "FinalInstallmentDueDate" ;
		    break ;
		case MBRSEP:
			info.type = PropertyInfo.LONG_CLASS ;
			info.name = "MbrSep" ;
			break ;
		case EMAIL1:
			info.type = PropertyInfo.STRING_CLASS ;
			info.name = "Email1" ;
			break ;
		case EMAIL2:
			info.type = PropertyInfo.STRING_CLASS ;
			info.name = "Email2" ;
			break ;
		case ARRANGEMENT_AMOUNT:
			info.type = PropertyInfo.STRING_CLASS ;
			info.name = "ArrangementAmount" ;
			break ;
		}

	}

	@Override
	public int getPropertyCount() {
		return PARAM_COUNT;
	}

}
