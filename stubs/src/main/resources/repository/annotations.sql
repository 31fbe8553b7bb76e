-- Sample annotations repository (stand-in). INIT runs at every connection, so it is idempotent.
CREATE TABLE IF NOT EXISTS AnnDetail (annId INT, annResID INT, project VARCHAR(100), k VARCHAR(50), resType INT, resName VARCHAR(100), progType INT);
CREATE TABLE IF NOT EXISTS Annotation (id INT, deleted SMALLINT);
CREATE TABLE IF NOT EXISTS Resource (annResID INT, projectinfo VARCHAR(100), dbid INT);
DELETE FROM AnnDetail;
DELETE FROM Annotation;
DELETE FROM Resource;
INSERT INTO Annotation VALUES (1, 0), (2, 0);
INSERT INTO Resource VALUES (1, 'MVSDEMO', 2), (2, 'MVSDEMO', 4);
INSERT INTO AnnDetail VALUES (1, 1, 'MVSDEMO', 'resource', 5, 'BILLING', 1), (2, 2, 'MVSDEMO', 'resource', 5, 'CUSTUPD', 1);
