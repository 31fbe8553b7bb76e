-- Sample repository of project MVSDEMO (stand-in for the product's repository database).
CREATE TABLE Paths (PathID INT PRIMARY KEY, PathStr VARCHAR(250));
CREATE TABLE Occurrences (OccurID INT PRIMARY KEY, PathID INT, ProgID INT, StartRow INT);
CREATE TABLE Programs (ProgramID INT PRIMARY KEY, ProgramTypeID INT, Ancestor VARCHAR(50), OccurID INT);
CREATE TABLE ProgramAliases (ProgramID INT, AliasName VARCHAR(50), AliasType SMALLINT);
CREATE TABLE StatementReference (ResourceID INT, ResourceType INT, OccurID INT);
CREATE TABLE OccurrencesStmt (OccurID INT, ParaID INT);
CREATE TABLE Paragraphs (ParaID INT PRIMARY KEY, UnreachablePara SMALLINT);

INSERT INTO Paths VALUES (1, '/projects/MVSDEMO/sources/cobol/PAYROLL.cbl'), (2, '/projects/MVSDEMO/sources/cobol/BILLING.cbl'),
  (3, '/projects/MVSDEMO/sources/cobol/INVOICE.cbl');
INSERT INTO Occurrences VALUES (1, 1, 1, 1), (2, 2, 2, 1), (3, 3, 3, 1);
INSERT INTO Programs VALUES (1, 1, NULL, 1), (2, 1, NULL, 2), (3, 1, NULL, 3), (4, 1, NULL, 0), (5, 1, NULL, 0);
INSERT INTO ProgramAliases VALUES (1, 'PAYROLL', 0), (2, 'BILLING', 0), (3, 'INVOICE', 0), (4, 'CUSTUPD', 0), (5, 'ACCTREP', 0);
