/*
 * Package-private holder for two mutable static ints, both zero until assigned.
 */
package com.norravo.crminterface.model;

class ENUM_BUF {
	static int MEETCORE_ERR_DEF_VALUE_BUF;
	static int MGR_ERR_DEF_VALUE_BUF;
}
