-- Tables of the production unit service.
create table if not exists lien_stations (
  idstation varchar not null,
  typestation int not null,
  idstationliee varchar not null,
  typestationliee int not null
);

create table if not exists evenements_unites_prod (
  codeinstallation int not null,
  numero int not null,
  dateevenement timestamp,
  ns varchar,
  commentaires varchar,
  heureevenement timestamp,
  codecontact int,
  codecampagne int,
  diagnostique varchar,
  dateecheance timestamp,
  loginmaj varchar,
  datemaj timestamp,
  primary key (codeinstallation, numero)
);
