-- Schema of the sample project repositories (stand-in for the product's repository database):
-- the tables and columns the plug-in's queries read. Flags are SMALLINT, never BIT.
CREATE TABLE Paths (PathID INT PRIMARY KEY, PathStr VARCHAR(250));
CREATE TABLE Occurrences (OccurID INT PRIMARY KEY, PathID INT, ProgID INT, StartRow INT);
CREATE TABLE Programs (ProgramID INT PRIMARY KEY, ProgramTypeID INT, Ancestor VARCHAR(50), OccurID INT);
CREATE TABLE ProgramAliases (ProgramID INT, AliasName VARCHAR(50), AliasType SMALLINT);
CREATE TABLE StatementReference (ResourceID INT, ResourceType INT, OccurID INT);
CREATE TABLE OccurrencesStmt (OccurID INT, ParaID INT);
CREATE TABLE Paragraphs (ParaID INT PRIMARY KEY, UnreachablePara SMALLINT);
CREATE TABLE Resources (ResourceID INT PRIMARY KEY, Name VARCHAR(100), ResourceType INT, OccurID INT);
CREATE TABLE JCLPosition (PositionID INT PRIMARY KEY, ResourceFilePath VARCHAR(250));
CREATE TABLE JCLJob (JobID INT PRIMARY KEY, JobName VARCHAR(50), PositionID INT, MemberName VARCHAR(50), BuildStatus SMALLINT);
CREATE TABLE JCLPhysicalDataSet (DataSetID INT PRIMARY KEY, DataSetName VARCHAR(100), IsGeneration SMALLINT, GenerationNumber INT,
  IsInstream SMALLINT, IsTemp SMALLINT);
CREATE TABLE JCLDD (DDID INT PRIMARY KEY, DDName VARCHAR(50));
CREATE TABLE JCLDDRef (DataSetID INT, MemberName VARCHAR(50), DDID INT);
CREATE TABLE JCLIDCAMSDatasetUsages (DataSetID INT, MemberName VARCHAR(50), DDName VARCHAR(50));
-- DSName is case-sensitive: H2 fails on "DSName <> ''" in a derived table for an IGNORECASE column.
CREATE TABLE MFCICSFile (DDName VARCHAR(50), DSName VARCHAR_CASESENSITIVE(100));
CREATE TABLE Files (LogicalName VARCHAR(50), TypeCode INT);
CREATE TABLE MQQueues (QueueName VARCHAR(100));
CREATE TABLE SqlTables (SqlTableID INT PRIMARY KEY, TableName VARCHAR(100), OccurID INT);
CREATE TABLE Bms (BmsID INT PRIMARY KEY, BmsName VARCHAR(50), OccurID INT, AncestorID INT, IsMapSet SMALLINT);
CREATE TABLE MFCICSList (ListID INT);
CREATE TABLE MFCICSListVsGroup (ListID INT, GroupID INT);
CREATE TABLE MFCICSGroup (GroupID INT);
CREATE TABLE MFCICSGroupVsEntity (GroupID INT, EntityID INT, EntityTypeID INT);
CREATE TABLE MFCICSGroupVsEntityLinks (EntityID INT, TransID INT);
CREATE TABLE MFCICSTransaction (TransID INT, TransCode VARCHAR(10), ProgID INT);
CREATE TABLE MFCICSProgram (ProgID INT, ProgName VARCHAR(50));
CREATE TABLE IMSMaps (MapID INT PRIMARY KEY, MapName VARCHAR(50), OccurID INT);
CREATE TABLE IMSMapIOFormat (IMSMapId INT, TypeId INT, Name VARCHAR(50));
CREATE TABLE IMSDBInfo (DBId INT PRIMARY KEY, DBName VARCHAR(50), AccessTypeId INT, OccurId INT);
CREATE TABLE IdmsSubschema (ID INT PRIMARY KEY, SchemaID INT);
CREATE TABLE IdmsSubschemaRecords (SubschemaId INT, RecordName VARCHAR(50));
CREATE TABLE IdmsSubschemaSets (SubschemaId INT, SetName VARCHAR(50));
CREATE TABLE DDCLDdsType (Id INT PRIMARY KEY, Name VARCHAR(50));
CREATE TABLE DDCLElement (Id INT PRIMARY KEY, Name VARCHAR(50), DdsTypeId INT, SourceInfo INT, IsLocal SMALLINT);
CREATE TABLE DDCLSourceInfo (Id INT PRIMARY KEY, ProgramId INT, StartRow INT, EndRow INT);
CREATE TABLE DDCLProperty (Id INT PRIMARY KEY, ElementId INT, Name VARCHAR(50));
CREATE TABLE DDCLValue (Id INT PRIMARY KEY, PropertyId INT, ValueTypeId INT, ReferenceDdsTypeId INT, ReferenceName VARCHAR(50));
-- IDMSX records and sets by schema, over the DDCL data; its cache table is built by prepareCache.
CREATE VIEW EZViewer_IDMSX_View AS SELECT v.ReferenceName AS ElementName, s.Name AS SchemaName
  FROM DDCLElement s INNER JOIN DDCLProperty p ON p.ElementId = s.Id INNER JOIN DDCLValue v ON v.PropertyId = p.Id
  WHERE s.DdsTypeId = 6;
CREATE TABLE AdabasFiles (FileID INT PRIMARY KEY, FName VARCHAR(50), DB VARCHAR(50));
-- Adabas files; its cache table is built by prepareCache.
CREATE VIEW EZViewer_Adabas_View AS SELECT FileID, FName, DB FROM AdabasFiles;
CREATE TABLE DatacomTables (ID INT PRIMARY KEY, TableName VARCHAR(50));
CREATE TABLE AdsMaps (MapID INT PRIMARY KEY, MapName VARCHAR(50), OccurID INT);
CREATE TABLE NaturalMaps (MapID INT PRIMARY KEY, MapName VARCHAR(50), OccurID INT, AncestorID INT);
CREATE TABLE ScreenDDS (ID INT PRIMARY KEY, ScreenName VARCHAR(50), OccurId INT);
CREATE TABLE CA7_Libraries (LibID INT PRIMARY KEY, DSN VARCHAR(100));
CREATE TABLE CA7_Jobs (JobID INT PRIMARY KEY, JOB_NAME VARCHAR(50), JCL_MEMBER VARCHAR(50), LibID INT);
CREATE TABLE CTM_JobDetails (JobGeneralID INT PRIMARY KEY, JobName VARCHAR(50), JobApplication VARCHAR(50), JobFolderName VARCHAR(50));
CREATE TABLE TWS_Applications (AppId INT PRIMARY KEY, ApplicationName VARCHAR(50), Description VARCHAR(100));
CREATE TABLE AAUTOJobs (JobID INT PRIMARY KEY, JobName VARCHAR(50));
CREATE TABLE AAUTONetworks (NetworkID INT PRIMARY KEY, NetworkName VARCHAR(50), NetwkExpandedName VARCHAR(100), Line INT, OccurId INT);
CREATE TABLE Pj_Folder (Id_Folder INT PRIMARY KEY, Name VARCHAR(100), ID_Ancestor INT);
CREATE TABLE Pj_File (Id_File INT PRIMARY KEY, ID_Folder INT);
