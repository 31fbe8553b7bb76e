-- Sample repository of project VMEDEMO (VME): SCL programs and procedures, VME COBOL, DDCL
-- elements and TPMSX screens. It has no Control-M jobs.
INSERT INTO Paths VALUES (1, '/projects/VMEDEMO/sources/scl/SCLPROG1.scl'), (3, '/projects/VMEDEMO/sources/cobol/VCOBPGM.cob'),
  (4, '/projects/VMEDEMO/sources/copy/VCOPY1.cpy'), (5, '/projects/VMEDEMO/sources/ddcl/CUSTSCH.ddl');
INSERT INTO Occurrences VALUES (1, 1, 1, 1), (3, 3, 5, 1), (4, 4, 0, 1), (5, 5, 50, 1);
INSERT INTO Programs VALUES (1, 13, NULL, 1), (2, 19, 'SCLPROG1', 0), (3, 19, 'SCLPROG1', 0), (4, 13, NULL, 0), (5, 1, NULL, 3);
INSERT INTO ProgramAliases VALUES (1, 'SCLPROG1', 0), (2, 'PROC1', 0), (3, 'PROC2', 0), (4, 'SCLPROG2', 0), (5, 'VCOBPGM', 0);
INSERT INTO Resources VALUES (1, 'VCOPY1', 13, 4), (2, 'TPSCR1', 101, 0), (3, 'TPSCR2', 101, 0);
INSERT INTO StatementReference VALUES (1, 13, 10);
INSERT INTO DDCLDdsType VALUES (3, 'RECORD'), (6, 'SCHEMA'), (10, 'SET');
INSERT INTO DDCLElement VALUES (1, 'CUSTREC', 3, 1, 0), (2, 'CUSTSET', 10, 2, 0), (3, 'CUSTSCH', 6, 3, 0), (4, 'LOCALREC', 3, 1, 1);
INSERT INTO DDCLSourceInfo VALUES (1, 50, 1, 10), (2, 50, 11, 20), (3, 50, 21, 30);
INSERT INTO DDCLProperty VALUES (1, 3, 'RECORDS');
INSERT INTO DDCLValue VALUES (1, 1, 2, 3, 'CUSTREC');
INSERT INTO Pj_Folder VALUES (1, 'sources', -1), (2, 'scl', 1), (3, 'ddcl', 1);
INSERT INTO Pj_File VALUES (1, 2), (2, 2), (3, 3);
