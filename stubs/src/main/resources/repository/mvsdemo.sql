-- Sample repository of project MVSDEMO (MVS, z/OS): programs of seven languages, includes, JCL,
-- datasets, database and map types. Rows with OccurID 0 or a NULL path have no source.
INSERT INTO Paths VALUES (1, '/projects/MVSDEMO/sources/cobol/PAYROLL.cbl'), (2, '/projects/MVSDEMO/sources/cobol/BILLING.cbl'),
  (3, '/projects/MVSDEMO/sources/cobol/INVOICE.cbl'), (4, '/projects/MVSDEMO/sources/pl1/PLCALC.pli'),
  (5, '/projects/MVSDEMO/sources/asm/ASMUTIL.asm'), (6, '/projects/MVSDEMO/sources/natural/NATMENU.nsp'),
  (7, '/projects/MVSDEMO/sources/fortran/FORSTAT.f'), (8, '/projects/MVSDEMO/sources/algol/ALGSORT.alg'),
  (9, '/projects/MVSDEMO/sources/ads/ADSDLG1.ads'), (20, '/projects/MVSDEMO/sources/copy/COPYA.cpy'), (21, 'COPYB'),
  (22, '/projects/MVSDEMO/sources/pl1/PLINC1.inc'), (23, '/projects/MVSDEMO/sources/asm/ASMMAC1.mac'),
  (24, '/projects/MVSDEMO/sources/natural/NATINC1.nsc'), (25, '/projects/MVSDEMO/sources/natural/NATLDA1.nsl'),
  (26, '/projects/MVSDEMO/sources/dal/DALPGM1.dal'), (30, '/projects/MVSDEMO/sources/sql/CUSTOMER.ddl'),
  (31, '/projects/MVSDEMO/sources/sql/ORDERS.ddl'), (40, '/projects/MVSDEMO/sources/bms/MAPSET1.bms'),
  (41, '/projects/MVSDEMO/sources/ims/IMSMAP1.mfs'), (42, '/projects/MVSDEMO/sources/ims/CUSTDB.dbd'),
  (43, '/projects/MVSDEMO/sources/ads/ADSMAP1.map'), (44, '/projects/MVSDEMO/sources/natural/NATMAP1.nsm'),
  (45, '/projects/MVSDEMO/sources/aauto/NET1.txt'), (50, '/projects/MVSDEMO/sources/ddcl/EMPSCHEMA.ddl');
INSERT INTO Occurrences VALUES (1, 1, 1, 1), (2, 2, 2, 1), (3, 3, 3, 1), (4, 4, 6, 1), (5, 5, 8, 1), (6, 6, 10, 1),
  (7, 7, 11, 1), (8, 8, 12, 1), (9, 9, 14, 1), (20, 20, 0, 1), (21, 21, 0, 1), (22, 22, 0, 1), (23, 23, 0, 1),
  (24, 24, 0, 1), (25, 25, 0, 1), (26, 26, 0, 1), (30, 30, 1, 12), (31, 31, 3, 20), (40, 40, 0, 1), (41, 41, 0, 3),
  (42, 42, 0, 1), (43, 43, 0, 1), (44, 44, 0, 1), (45, 45, 0, 1), (50, 50, 50, 1);
INSERT INTO Programs VALUES (1, 1, NULL, 1), (2, 1, NULL, 2), (3, 1, NULL, 3), (4, 1, NULL, 0), (5, 1, NULL, 0),
  (6, 2, NULL, 4), (7, 2, NULL, 0), (8, 15, NULL, 5), (9, 16, NULL, 0), (10, 3, NULL, 6), (11, 17, NULL, 7),
  (12, 18, NULL, 8), (13, 10, NULL, 0), (14, 11, NULL, 9);
INSERT INTO ProgramAliases VALUES (1, 'PAYROLL', 0), (2, 'BILLING', 0), (3, 'INVOICE', 0), (4, 'CUSTUPD', 0),
  (5, 'ACCTREP', 0), (6, 'PLCALC', 0), (7, 'PLREPORT', 0), (8, 'ASMUTIL', 0), (9, 'ASMDATE', 0), (10, 'NATMENU', 0),
  (11, 'FORSTAT', 0), (12, 'ALGSORT', 0), (13, 'ADSPROC1', 0), (14, 'ADSDLG1', 0), (1, 'PAYROLL2', 1);
-- Dead code: BILLING and PLCALC (programs, type 5), COPYA (COBOL include, type 13), CUSTOMER (SQL table, type 1)
INSERT INTO Paragraphs VALUES (1, -1), (2, 0);
INSERT INTO StatementReference VALUES (2, 5, 101), (6, 5, 102), (1, 5, 103), (100, 13, 110), (101, 13, 111),
  (102, 67, 112), (103, 99, 113), (104, 60, 114), (105, 57, 115), (1, 1, 120), (2, 1, 121);
INSERT INTO OccurrencesStmt VALUES (101, 1), (102, 1), (103, 2), (110, 1), (111, 2), (120, 1), (121, 2);
INSERT INTO Resources VALUES (100, 'COPYA', 13, 20), (101, 'COPYB', 13, 21), (102, 'PLINC1', 67, 22),
  (103, 'ASMMAC1', 99, 23), (104, 'NATINC1', 60, 24), (105, 'NATLDA1', 57, 25), (106, 'TR01', 14, 0),
  (107, 'IMSTRX1', 20, 0), (108, 'IMSTRX2', 20, 0), (109, 'DALPGM1', 189, 26);
INSERT INTO SqlTables VALUES (1, 'CUSTOMER', 30), (2, 'ORDERS', 31), (3, 'ACCOUNTS', 0);
INSERT INTO JCLPosition VALUES (1, '/projects/MVSDEMO/sources/jcl/DAILYRUN.jcl'), (2, '/projects/MVSDEMO/sources/jcl/NIGHTLY.jcl'),
  (3, NULL);
INSERT INTO JCLJob VALUES (1, 'DAILYRUN', 1, 'DAILYRUN', 1), (2, 'NIGHTLY', 2, 'NIGHTLY', 1), (3, 'MONTHEND', 3, 'MONTHEND', 0);
INSERT INTO JCLPhysicalDataSet VALUES (1, 'PROD.PAYROLL.DATA', 0, NULL, 0, 0), (2, 'PROD.LOADLIB', 0, NULL, 0, 0),
  (3, 'PROD.BACKUP', 1, 5, 0, 0), (4, 'TEMP.WORK', 0, NULL, 0, 1), (5, 'INSTREAM.DATA', 0, NULL, 1, 0);
INSERT INTO JCLDD VALUES (1, 'INPUT'), (2, 'STEPLIB'), (3, 'BACKUP'), (4, 'WORK');
INSERT INTO JCLDDRef VALUES (1, '', 1), (2, 'PAYROLL', 2), (3, '', 3), (4, '', 4), (5, '', 1);
INSERT INTO JCLIDCAMSDatasetUsages VALUES (3, '', 'SYSUT2');
INSERT INTO MFCICSFile VALUES ('CUSTF', 'PROD.CUSTOMER.VSAM');
INSERT INTO Files VALUES ('CUSTF', NULL);
INSERT INTO MQQueues VALUES ('PAYROLL.IN'), ('PAYROLL.OUT');
INSERT INTO Bms VALUES (1, 'MAPSET1', 0, 0, 1), (2, 'MAP1', 40, 1, 0), (3, 'MAP2', 0, 1, 0);
INSERT INTO MFCICSList VALUES (1);
INSERT INTO MFCICSListVsGroup VALUES (1, 1);
INSERT INTO MFCICSGroup VALUES (1);
INSERT INTO MFCICSGroupVsEntity VALUES (1, 1, 2);
INSERT INTO MFCICSGroupVsEntityLinks VALUES (1, 1);
INSERT INTO MFCICSTransaction VALUES (1, 'TR02', 1);
INSERT INTO MFCICSProgram VALUES (1, 'PAYROLL');
INSERT INTO IMSMaps VALUES (1, 'IMSMAP1', 41), (2, 'IMSMAP2', 0);
INSERT INTO IMSMapIOFormat VALUES (1, 0, 'MID1'), (1, 1, 'MOD1');
INSERT INTO IMSDBInfo VALUES (1, 'CUSTDB', 2, 42), (2, 'ORDERDB', 1, 0);
INSERT INTO IdmsSubschema VALUES (1, 10);
INSERT INTO IdmsSubschemaRecords VALUES (1, 'EMPLOYEE'), (1, 'DEPARTMENT');
INSERT INTO IdmsSubschemaSets VALUES (1, 'DEPT-EMP');
INSERT INTO DDCLDdsType VALUES (3, 'RECORD'), (6, 'SCHEMA'), (10, 'SET');
INSERT INTO DDCLElement VALUES (1, 'EMPSCHEMA', 6, NULL, 0), (2, 'EMPREC', 3, 1, 0), (3, 'EMPSET', 10, 2, 0);
INSERT INTO DDCLSourceInfo VALUES (1, 50, 5, 20), (2, 50, 25, 30);
INSERT INTO DDCLProperty VALUES (1, 1, 'RECORDS'), (2, 1, 'SETS');
INSERT INTO DDCLValue VALUES (1, 1, 2, 3, 'EMPREC'), (2, 2, 2, 10, 'EMPSET');
INSERT INTO AdabasFiles VALUES (1, 'CUSTFILE', 'ADADB1'), (2, 'ORDFILE', 'ADADB1');
INSERT INTO DatacomTables VALUES (1, 'DCTAB1'), (2, 'DCTAB2');
INSERT INTO AdsMaps VALUES (1, 'ADSMAP1', 43), (2, 'ADSMAP2', 0);
INSERT INTO NaturalMaps VALUES (1, 'MAPLIB', 0, 0), (2, 'NATMAP1', 44, 1), (3, 'NATMAP2', 0, 1);
INSERT INTO CA7_Libraries VALUES (1, 'PROD.CA7.JCLLIB');
INSERT INTO CA7_Jobs VALUES (1, 'CA7JOB1', 'DAILYRUN', 1), (2, 'CA7JOB2', 'NIGHTLY', 1);
INSERT INTO CTM_JobDetails VALUES (1, 'CTMJOB1', 'PAYAPP', 'DAILY'), (2, 'CTMJOB2', 'BILLAPP', 'MONTHLY');
INSERT INTO TWS_Applications VALUES (1, 'TWSAPP1', 'Daily payroll'), (2, 'TWSAPP2', 'Monthly billing');
INSERT INTO AAUTOJobs VALUES (1, 'AAJOB1'), (2, 'AAJOB2');
INSERT INTO AAUTONetworks VALUES (1, 'NET1', 'PAYROLL NETWORK', 3, 45), (2, 'NET2', 'BILLING NETWORK', 0, 0);
INSERT INTO Pj_Folder VALUES (1, 'sources', -1), (2, 'cobol', 1), (3, 'jcl', 1), (4, 'copy', 1), (5, 'pl1', 1), (6, 'docs', -1);
INSERT INTO Pj_File VALUES (1, 2), (2, 2), (3, 2), (4, 3), (5, 3), (6, 4), (7, 4), (8, 5), (9, 6);
