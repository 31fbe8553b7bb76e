package com.ez.analysis.mainframe.explore.project;

import com.ez.analysis.mainframe.explore.data.impl.AbstractPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.NoDataHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.AAUTOJobsPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.AAUTONetworksPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.AdabasFilePaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.AdsMapPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.AssemblerIncludePaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.CA7JobPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.CICSMapPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.CICSTransactionPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.CobolIncludePaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.CtrlMJobPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.DALPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.DDCLElementsPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.DatacomPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.DatasetPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.IDMSRecordPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.IDMSSetPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.IDMSXRecordPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.IDMSXSetPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.IMSDBPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.IMSMapPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.IMSTMTransactionPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.JCLPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.MQPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.NaturalDAPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.NaturalIncludePaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.NaturalMapPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.Pl1IncludePaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.ProgramPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.SCLProgramPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.SQLTablePaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.SmartScreenPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.TPMSXScreenPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.handlers.TWSApplicationsPaginatedHandler;
import com.ez.analysis.mainframe.explore.internal.Messages;
import com.ez.internal.analysis.config.inputs.EZSourceProjectInputType;
import com.ez.mainframe.model.ProjectInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data model for the data explorer package.
 */
public class DataSourceModel {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n"
			+ "5737-B16\n"
			+ "© Copyright Examplesoft Ltd. 2003, 2018.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n";
	private static final Logger L = LoggerFactory.getLogger(DataSourceModel.class);

	private MainframeProjectExploreDescriptor descriptor;

	/**
	 * Nothing available
	 */
	public final static int NO_DATA = 0;

	// Mainframe //
	// Programs
	/**
	 * Type magic number for cobol program.
	 */
	public final static int COBOL_PROGRAM = 1;
	/**
	 * Type magic number for PL1 program.
	 */
	public final static int PL1_PROGRAM = 2;
	/**
	 * Type magic number for Natural program.
	 */
	public final static int NATURAL_PROGRAM = 3;
	/**
	 * Type magic number for SCL program.
	 */
	public final static int SCL_PROGRAM = 4;
	/**
	 * Type magic number for JCL program.
	 */
	public final static int JCL_JOB = 5;
	/**
	 * Type magic number for a dataset.
	 */
	public final static int DATASET = 6;
	/**
	 * Type magic number for a variable.
	 */
	public final static int VARIABLE = 7;
	/**
	 * Type magic number for an IDMS set.
	 */
	public final static int IDMSSET = 8;
	/**
	 * Type magic number for an IDMS record.
	 */
	public final static int IDMSRECORD = 9;
	/**
	 * Type magic number for a SQL (DB2) table.
	 */
	public final static int SQLTABLE = 10;
	/**
	 * Type magic number for a CICS transaction.
	 */
	public final static int CICSTRANSACTION = 11;
	/**
	 * Type magic number for a CICS map.
	 */
	public final static int CICSMAP = 12;
	/**
	 * Type magic number for assembler program.
	 */
	public final static int ASSEMBLER_PROGRAM = 13;
	/**
	 * Type magic number for Fortran program.
	 */
	public final static int FORTRAN_PROGRAM = 14;
	/**
	 * Type magic number for Algol program.
	 */
	public final static int ALGOL_PROGRAM = 15;
	/**
	 * Type magic number for a TWS application.
	 */
	public final static int TWS_APPLICATIONS = 16;
	/**
	 * Type magic number for a DDCL element.
	 */
	public final static int DDCLElement = 17;
	/**
	 * Type magic number for an MQ queue.
	 */
	public final static int MQQUEUE = 19;
	/**
	 * Type magic number of Datacom.
	 */
	public final static int DATACOM = 20;
	/**
	 * Type magic number of Adabas.
	 */
	public final static int ADABAS = 21;
	/**
	 * Type magic number of IMSDB.
	 */
	public final static int IMSDB = 22;
	/**
	 * Type magic number for ADS Map
	 */
	public final static int ADSMAP = 23;
	/**
	 * Type magic number for Natural Map
	 */
	public final static int NATURAL_MAP = 24;
	/**
	 * Type magic number for TPMSX
	 */
	public final static int TPMSX = 25;
	/**
	 * Type magic number for Smart Screen
	 */
	public final static int SMART_SCREEN = 26;
	/**
	 * Type magic number for CA7 Job
	 */
	public final static int CA7JOB = 27;
	/**
	 * Type magic number of IDMSXSet - a set from IDMS X.
	 */
	public final static int IDMSXSET = 28;
	/**
	 * Type magic number of IDMSXRecord - a record from IDMS X.
	 */
	public final static int IDMSXRECORD = 29;
	/**
	 * Type magic number for ADS Process
	 */
	public final static int ADS_PROCESS = 30;
	/**
	 * Type magic number for ADS Dialog
	 */
	public final static int ADS_DIALOG = 31;
	/**
	 * Type magic number for IMS Map
	 */
	public final static int IMS_MAP = 32;
	/**
	 * Type magic number for DAL Program.
	 */
	public final static int DAL = 33;
	/**
	 * Type magic number for AAUTO Network.
	 */
	public final static int AAUTO_NETWORK = 34;
	/**
	 * Type magic number for AAUTO Job.
	 */
	public final static int AAUTO_JOB = 35;
	/**
	 * Type magic number for DB/I program.
	 */
	public final static int DBI = 36;
	/**
	 * Type magic number for Natural Data Areas
	 */
	public final static int NATURAL_DA = 37;
	/**
	 * Type magic number for Natural Includes
	 */
	public final static int NATURAL_INCLUDE = 38;
	/**
	 * Type magic number for Cobol Includes
	 */
	public final static int COBOL_INCLUDE = 39;
	/**
	 * Type magic number for PL/1 Includes
	 */
	public final static int PL1_INCLUDE = 40;
	/**
	 * Type magic number for Assembler Includes
	 */
	public final static int ASSEMBLER_INCLUDE = 41;
	/**
	 * Type magic number for IMS/TM Transactions
	 */
	public final static int IMSTRANSACTION = 42;
	///////////
	// Other //
	///////////
	/**
	 * Type magic number for CTRL M job.
	 */
	public final static int CTRL_M = 0xe0;

	/**
	 * Keyed by type constant. Only types accepted for the project are put here, and each one gets
	 * a matching entry in the list below.
	 */
	private Map<Integer, AbstractPaginatedHandler> handlers = new HashMap<>();
	private List<TypeEntry> entries = new ArrayList<>();

	/**
	 * Looks for the project info under "projectinfo" first. If that is absent, it falls back to
	 * the analysis inputs. If neither yields one, no handler is registered: hasTypes() returns
	 * false and getProvider() returns null for every type.
	 */
	public DataSourceModel(MainframeProjectExploreDescriptor descriptor) {
		this.descriptor = descriptor;
		Map<String, Object> data = descriptor.getState().getData();
		ProjectInfo pi = (ProjectInfo) data.get("projectinfo");
		List<?> inputs = (List<?>) data.get("ANALYSIS_TYPE_INPUTS");
		// Only the first EZSourceProjectInputType in the inputs is consulted. If its PROJECT_INFO
		// property is null, later inputs are not tried.
		if (pi == null && inputs != null) {
			for (Object inpObj : inputs) {
				if (inpObj instanceof EZSourceProjectInputType) {
					EZSourceProjectInputType inp = (EZSourceProjectInputType) inpObj;
					pi = (ProjectInfo) inp.getProperty("PROJECT_INFO");
					break;
				}
			}
		}

		// Returning here leaves both the handler map and the entry list empty.
		if (pi == null) {
			L.error("insufficient information to create project model. Please report this!");
			return;
		}
		registerHandlers(pi);
	}

	/**
	 * Every handler is constructed before its type is checked, and the handlers of rejected types
	 * are dropped. The registration order does not decide the display order, because getTypes()
	 * sorts.
	 */
	private void registerHandlers(final ProjectInfo pi) {
		// no data handler
		registerHandler(pi, "", NO_DATA, new NoDataHandler());

		// the trailing numbers are the entity type ids served by each program handler

		// Assembler
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.assemblerProgram.type"),
				ASSEMBLER_PROGRAM,
				new ProgramPaginatedHandler(pi,
						Messages.getString(DataSourceModel.class, "exploreResource.program.assembler"),
						15, 16));

		// COBOL
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.cobolProgram.type"),
				COBOL_PROGRAM,
				new ProgramPaginatedHandler(pi,
						Messages.getString(DataSourceModel.class, "exploreResource.program.cobol"),
						1));

		// PL1
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.pl1Program.type"),
				PL1_PROGRAM,
				new ProgramPaginatedHandler(pi,
						Messages.getString(DataSourceModel.class, "exploreResource.program.pl1"),
						2));

		// Natural
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.naturalProgram.type"),
				NATURAL_PROGRAM,
				new ProgramPaginatedHandler(pi,
						Messages.getString(DataSourceModel.class, "exploreResource.program.natural"),
						3));

		// The ids given to ProgramPaginatedHandler are numbered separately from this class's type
		// constants. Fortran is FORTRAN_PROGRAM (14) here but is served as entity id 17. Assembler
		// is 13 but is served as 15 and 16.
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.fortranProgram.type"),
				FORTRAN_PROGRAM, new ProgramPaginatedHandler(pi,
						Messages.getString(DataSourceModel.class, "exploreResource.program.fortran"),
						17));

		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.algolProgram.type"),
				ALGOL_PROGRAM,
				new ProgramPaginatedHandler(pi,
						Messages.getString(DataSourceModel.class, "exploreResource.program.algol"),
						18));

		// ADS processes and dialogs both depend on the "ADS" language. Both are preselected only
		// when ADS is the project's sole language.
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.adsProcess.type"),
				ADS_PROCESS,
				new ProgramPaginatedHandler(pi,
						Messages.getString(DataSourceModel.class, "exploreResource.program.adsProcess"),
						10));

		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.adsDialog.type"),
				ADS_DIALOG,
				new ProgramPaginatedHandler(pi,
						Messages.getString(DataSourceModel.class, "exploreResource.program.adsDialog"),
						11));

		// SCL
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.sclProgram.type"),
				SCL_PROGRAM,
				new SCLProgramPaginatedHandler(pi,
						Messages.getString(DataSourceModel.class, "exploreResource.program.scl")));

		// JCL
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.jclJob.type"),
				JCL_JOB,
				new JCLPaginatedHandler(pi));

		// Dataset
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.dataset.type"),
				DATASET,
				new DatasetPaginatedHandler(pi));

		// IDMS SET
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.idmsSet.type"),
				IDMSSET,
				new IDMSSetPaginatedHandler(pi, Messages.getString(DataSourceModel.class, "exploreResource.idms")));

		// IDMS RECORD
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.idmsRecord.type"),
				IDMSRECORD,
				new IDMSRecordPaginatedHandler(pi, Messages.getString(DataSourceModel.class, "exploreResource.idms")));

		// SQL TABLE
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.sqlTable.type"),
				SQLTABLE,
				new SQLTablePaginatedHandler(pi));

		// CICS Transaction
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.cicsTransaction.type"),
				CICSTRANSACTION,
				new CICSTransactionPaginatedHandler(pi));

		// CICS Map
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.cicsMap.type"),
				CICSMAP,
				new CICSMapPaginatedHandler(pi));

		// TWS
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.twsApplication.type"),
				TWS_APPLICATIONS,
				new TWSApplicationsPaginatedHandler(pi));

		// DDCL elements
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.ddclElement.type"),
				DDCLElement,
				new DDCLElementsPaginatedHandler(pi));

		// MQ queue
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.mqQueue.type"),
				MQQUEUE,
				new MQPaginatedHandler(pi));

		// Datacom
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.datacom.type"),
				DATACOM,
				new DatacomPaginatedHandler(pi));

		// Adabas
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.adabasFile.type"),
				ADABAS,
				new AdabasFilePaginatedHandler(pi));

		// IMS DB
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.imsDB.type"),
				IMSDB,
				new IMSDBPaginatedHandler(pi));

		// ADS Maps
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.adsMap.type"),
				ADSMAP,
				new AdsMapPaginatedHandler(pi));

		// Natural Maps
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.naturalMap.type"),
				NATURAL_MAP,
				new NaturalMapPaginatedHandler(pi));

		// TPMSX screens
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.tpmsx.type"),
				TPMSX,
				new TPMSXScreenPaginatedHandler(pi));

		// Smart Screen
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.smartScreen.type"),
				SMART_SCREEN,
				new SmartScreenPaginatedHandler(pi));

		// CA7 Job
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.ca7Job.type"),
				CA7JOB,
				new CA7JobPaginatedHandler(pi));

		// IDMS X SETs
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.idmsxSet.type"),
				IDMSXSET,
				new IDMSXSetPaginatedHandler(pi, Messages.getString(DataSourceModel.class, "exploreResource.idmsx")));

		// IDMS X RECORDs
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.idmsxRecord.type"),
				IDMSXRECORD,
				new IDMSXRecordPaginatedHandler(pi, Messages.getString(DataSourceModel.class, "exploreResource.idmsx")));

		// IMS Maps
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.IMSMap.type"),
				IMS_MAP, new IMSMapPaginatedHandler(pi));

		// DAL
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.DAL.type"),
				DAL,
				new DALPaginatedHandler(pi));

		// AAUTO NETWORK
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.AAUTONetwork.type"),
				AAUTO_NETWORK,
				new AAUTONetworksPaginatedHandler(pi));
		
		// AAUTO JOB
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.AAUTOJob.type"),
				AAUTO_JOB,
				new AAUTOJobsPaginatedHandler(pi));

		// IMS/TM transactions share the rule for JCL jobs: they are offered only in an MVS or VSE
		// environment.
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.IMSTM.type"),
				IMSTRANSACTION,
				new IMSTMTransactionPaginatedHandler(pi));

		//Natural DA
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.naturalDA.type"),
				NATURAL_DA,
				new NaturalDAPaginatedHandler(pi));

		//Natural INCLUDE
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.naturalInclude.type"),
				NATURAL_INCLUDE,
				new NaturalIncludePaginatedHandler(pi));

		//COBOL INCLUDE
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.cobolInclude.type"),
				COBOL_INCLUDE,
				new CobolIncludePaginatedHandler(pi));

		//PL/1 Includes
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.pl1Include.type"),
				PL1_INCLUDE,
				new Pl1IncludePaginatedHandler(pi));
		
		//Assembler Includes
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.assembler1Include.type"),
				ASSEMBLER_INCLUDE,
				new AssemblerIncludePaginatedHandler(pi));
		
		// CTRLM
		registerHandler(pi,
				Messages.getString(DataSourceModel.class, "exploreResource.CTRLM.type"),
				CTRL_M,
				new CtrlMJobPaginatedHandler(pi));
	}

	/**
	 * Adds the type only when it is available for the project, marking it as default from the
	 * second flag. Registering the same type twice would replace the map value but add a second
	 * list entry.
	 */
	private void registerHandler(ProjectInfo pi, String description, int type, AbstractPaginatedHandler handler) {
		// The sets are rebuilt from the project info on every call, once per registered type.
		boolean[] pdi = getProjectDependentInfo(pi, type);
		if (pdi[0]) {
			handlers.put(type, handler);
			final TypeEntry entry = new TypeEntry(description, type);
			entry.setDefault(pdi[1]);
			entries.add(entry);
		}
	}

	/**
	 * Index 0 tells whether the type is available for the project, index 1
	 * whether it is selected by default.
	 */
	@SuppressWarnings("unchecked")
	private boolean[] getProjectDependentInfo(ProjectInfo pi, int type) {

		// Both flags start false. A type with no case below is neither offered nor preselected.
		boolean accept[] = new boolean[2];

		// The "languages", "dbTypes" and "mapTypes" values must be non-null lists, because new
		// HashSet<>(null) throws. "environment" must be non-null too, since several cases call
		// methods on it.
		Set<String> languages = new HashSet<>((List<String>) pi.getInfo().get("languages"));

		String environment = (String) pi.getInfo().get("environment");

		Set<String> dbTypes = new HashSet<>((List<String>) pi.getInfo().get("dbTypes"));

		Set<String> screenTypes = new HashSet<>((List<String>) pi.getInfo().get("mapTypes"));

		switch (type) {

		case FORTRAN_PROGRAM:
			if (languages.contains("FORTRAN")) {
				accept[0] = true;
			}
			break;

		case ALGOL_PROGRAM:
			if (languages.contains("ALGOL")) {
				accept[0] = true;
			}
			break;
		case ASSEMBLER_PROGRAM:
		case ASSEMBLER_INCLUDE:
			if (languages.contains("ASSEMBLER")) {
				accept[0] = true;
				// Only the program type is preselected, never the include type, and only when
				// Assembler is the sole language.
				if( (type == ASSEMBLER_PROGRAM) && (languages.size() == 1) ) {
					accept[1] = true;
				}
			}
			break;

		case COBOL_PROGRAM:
		case COBOL_INCLUDE:
			if (languages.contains("COBOL") || languages.contains("VME COBOL")) {
				accept[0] = true;
			}
			// This flag does not depend on availability. Because registerHandler ignores it when
			// index 0 is false, it only matters when COBOL or VME COBOL is present. Example:
			// environment "MVS" with languages {COBOL, PL1} is preselected. An environment
			// containing "VME" with {VME COBOL, SCL} is not.
			if ((type == COBOL_PROGRAM) && (!environment.contains("VME") || languages.size() == 1)) {
				accept[1] = true;
			}
			break;

		case PL1_PROGRAM:
		case PL1_INCLUDE:
			if (languages.contains("PL1")) {
				accept[0] = true;
				if ((type == PL1_PROGRAM) && languages.size() == 1) {
					accept[1] = true;
				}
			}
			break;

		case NATURAL_PROGRAM:
		case NATURAL_DA:
		case NATURAL_INCLUDE:
			if (languages.contains("NATURAL")) {
				accept[0] = true;
				if ((type == NATURAL_PROGRAM) && languages.size() == 1) {
					accept[1] = true;
				}
			}

			break;

		case SCL_PROGRAM:
			// SCL is both offered and preselected on every VME project.
			if (pi.isVME()) {
				accept[0] = true;
				accept[1] = true;
			}
			break;

		case JCL_JOB:
		case DATASET:
		case CICSTRANSACTION:
		case IMSTRANSACTION:
			// Exact, case-sensitive comparison: an environment string such as "MVS/ESA" would not
			// match.
			if (environment.equals("MVS") || environment.equals("VSE")) {
				accept[0] = true;
			}
			break;

		case VARIABLE:
			// No handler is registered for VARIABLE, so this result is not used by
			// registerHandlers().
			if (pi.isVME() || !languages.isEmpty()) {
				accept[0] = true;
			}
			break;

		case IDMSSET:
		case IDMSRECORD:
			if (dbTypes.contains("IDMS")) {
				accept[0] = true;
			}
			break;

		case SQLTABLE:
			if (dbTypes.contains("RELATIONAL")) {
				accept[0] = true;
			}
			break;

		case CICSMAP:
			if (screenTypes.contains("CICS")) {
				accept[0] = true;
			}
			break;

		case TWS_APPLICATIONS:
			if (pi.isZOS()) {
				accept[0] = true;
			}
			break;

		case DDCLElement:
			if (pi.isVME()) {
				accept[0] = true;
			}
			break;

		// Any one of COBOL, PL1 or NATURAL is enough. "VME COBOL" alone does not enable MQ queues.
		case MQQUEUE:
			if (languages.contains("COBOL")) {
				accept[0] = true;
				break;
			}
			if (languages.contains("PL1")) {
				accept[0] = true;
				break;
			}
			if (languages.contains("NATURAL")) {
				accept[0] = true;
				break;
			}
			break;

		case DATACOM:
			if (dbTypes.contains("DATACOM")) {
				accept[0] = true;
			}
			break;

		case ADABAS:
			if (dbTypes.contains("ADABAS")) {
				accept[0] = true;
			}
			break;

		case IMSDB:
			if (dbTypes.contains("IMS/DB")) {
				accept[0] = true;
			}
			break;

		case ADSMAP:
		case ADS_PROCESS:
		case ADS_DIALOG:
			if (languages.contains("ADS")) {
				accept[0] = true;
				// This applies to all three ADS types alike, unlike the language cases above,
				// which preselect only the program type.
				if (languages.size() == 1) {
					accept[1] = true;
				}
			}
			break;

		case NATURAL_MAP:
			if (screenTypes.contains("NATURAL(LNM)")) {
				accept[0] = true;
			}
			break;

		case TPMSX:
			if (pi.isVME()) {
				accept[0] = true;
			}
			break;

		case SMART_SCREEN:
			if (environment.equals("SMART AS/400")) {
				accept[0] = true;
			}
			break;

		case CA7JOB:
			if (environment.equals("MVS")) {
				accept[0] = true;
			}
			break;

		case IDMSXSET:
		case IDMSXRECORD:
			if (dbTypes.contains("IDMSX")) {
				accept[0] = true;
			}
			break;

		case IMS_MAP:
			if (screenTypes.contains("IMS/DC")) {
				accept[0] = true;
			}
			break;
		case DAL:
		case DBI:
			// Requires z/OS and the plain "COBOL" language string. "VME COBOL" is not enough here.
			if (pi.isZOS() && languages.contains("COBOL")) {
				accept[0] = true;
			}
			break;
		case AAUTO_JOB:
		case AAUTO_NETWORK:
			if (pi.isZOS()) {
				accept[0] = true;
			}
			break;
		// Ctrl-M jobs are offered for every project but are never preselected.
		case CTRL_M:
			accept[0] = true;
			break;
		}

		return accept;
	}

	/**
	 * get available types from the model
	 * 
	 * @return the available types, sorted
	 */
	public List<TypeEntry> getTypes() {
		// Sorts a copy, so the registration-ordered list is left unchanged. The order comes from
		// TypeEntry's natural ordering.
		List<TypeEntry> types = new ArrayList<>(entries);
		Collections.sort(types);
		return types;
	}

	/**
	 * 
	 * @return true if model contains types.
	 */
	public boolean hasTypes() {
		// False both when the project info was missing and when no type was accepted.
		if (entries.size() != 0)
			return true;
		return false;
	}

	/**
	 * get a provider for a specified type.
	 * 
	 * @param type the type magic number
	 * @return the provider registered for the type, or null if there is none
	 */
	public AbstractPaginatedHandler getProvider(int type) {
		// Also null for types that were rejected for this project.
		return handlers.get(type);
	}

	/**
	 * Close all providers.
	 */
	public void close() {
		// Closes only the handlers that were started and not yet stopped. Handlers never started
		// are left alone.
		for (AbstractPaginatedHandler dp : handlers.values()) {
			if (dp.isStarted() && !dp.isStopped()) {
				dp.close();
			}
		}
	}
}
